/*
 * Pairs a type code with a number of seconds; Jackson fills it and skips any other fields.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeAdditonBean {

	/** 8 is the common (general mask) addition. */
	@JsonProperty("type")
	private int type;

	/**
	 * Whole seconds; a reply without this field reads as 0.
	 */
	@JsonProperty("seconds")
	private int seconds;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	@Override
	public String toString() {
		return "TimeAdditonBean [type=" + type + ", seconds=" + seconds + "]";
	}
}
