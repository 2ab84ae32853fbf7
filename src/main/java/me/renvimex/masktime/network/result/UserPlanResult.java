/*
 * Reads the maskUser array of a reply into UserPlanBean objects through Jackson, ignoring unknown
 * keys, on top of the fields from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPlanResult extends BaseResult{
	
	/**
	 * Stays null if the reply has no maskUser key. Arrays.toString then prints null.
	 */
	@JsonProperty("maskUser")
	private UserPlanBean[] maskUser;

	public UserPlanBean[] getMaskUser() {
		return maskUser;
	}

	public void setMaskUser(UserPlanBean[] maskUser) {
		this.maskUser = maskUser;
	}

	@Override
	public String toString() {
		return "UserPlanResult [expressions=" + Arrays.toString(maskUser)
				+ "]";
	}
	
	
}
