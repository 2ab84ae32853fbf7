/*
 * Reply that carries the user's profile under the "userInfo" key, beside the inherited status;
 * keys it does not know are skipped.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResult extends BaseResult {

	@JsonProperty("userInfo")
	private UserInfoBean userInfo;

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// Prints only userInfo, not the inherited status.
		return "UserInfoResult [userInfo=" + userInfo + "]";
	}
}
