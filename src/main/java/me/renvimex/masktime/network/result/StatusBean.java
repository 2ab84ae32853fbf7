/*
 * Code and message of a reply, held by every BaseResult. The code is kept as a string such as
 * "200", not as a number, so it is matched against the Net string constants.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusBean {

	/** Compared with Net.RESPONSE_OK and Net.RESPONSE_ERROR. */
	@JsonProperty("code")
	private String code;

	/** Shown to the user when a call fails. */
	@JsonProperty("message")
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "StatusBean [code=" + code + ", message=" + message + "]";
	}
}
