/*
 * One linked sign-in account in a reply, with its type code and bind state, read by Jackson with
 * unknown fields ignored.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountBean {

	/** 1 QQ, 2 Weibo, 3 WeChat, 4 phone. */
	@JsonProperty("type")
	private int type;

	/** 1 when bound. */
	@JsonProperty("state")
	private int state;

	/**
	 * Missing fields read as 0, which is neither a listed type nor the bound state.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "AccountBean [type=" + type + ", state=" + state + "]";
	}
}
