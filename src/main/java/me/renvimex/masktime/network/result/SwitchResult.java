/*
 * Update-switch reply: whether the update is forced, plus a message, beside the inherited status.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SwitchResult extends BaseResult {

	/** 1: the update is forced, 0: optional. */
	@JsonProperty("forced")
	private int forced;

	/**
	 * A top-level message, separate from the status message held in BaseResult.
	 */
	@JsonProperty("message")
	private String message;

	public int getForced() {
		return forced;
	}

	public void setForced(int forced) {
		this.forced = forced;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "SwitchResult [forced=" + forced + ", message=" + message + "]";
	}
}
