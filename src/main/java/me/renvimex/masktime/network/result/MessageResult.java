/*
 * Reads the notices array of a reply into MessageBean objects through Jackson; keys not declared
 * here are skipped.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageResult extends BaseResult {

	/**
	 * Left null when the reply carries no notices key. Arrays.toString then prints null.
	 */
	@JsonProperty("notices")
	private MessageBean[] notices;

	public MessageBean[] getNotices() {
		return notices;
	}

	public void setNotices(MessageBean[] notices) {
		this.notices = notices;
	}

	@Override
	public String toString() {
		return "MessageResult [notices=" + Arrays.toString(notices) + "]";
	}

}
