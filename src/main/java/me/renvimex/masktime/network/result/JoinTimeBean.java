/*
 * Carries one entry of a join-times reply: three int values that Jackson reads from the joinTimes,
 * planId and userJoinTimes keys, with unknown keys ignored.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinTimeBean {

	/**
	 * A key missing from the JSON leaves its int at the default 0, so a missing count reads the
	 * same as a real zero.
	 */
	@JsonProperty("joinTimes")
	private int joinTimes;

	@JsonProperty("planId")
	private int planId;

	@JsonProperty("userJoinTimes")
	private int userJoinTimes;

	public int getJoinTimes() {
		return joinTimes;
	}

	public void setJoinTimes(int joinTimes) {
		this.joinTimes = joinTimes;
	}

	public int getUserJoinTimes() {
		return userJoinTimes;
	}

	public void setUserJoinTimes(int userJoinTimes) {
		this.userJoinTimes = userJoinTimes;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	@Override
	public String toString() {
		return "JoinTimeBean [joinTimes=" + joinTimes + ", userJoinTimes="
				+ userJoinTimes + ", planId=" + planId + "]";
	}

}
