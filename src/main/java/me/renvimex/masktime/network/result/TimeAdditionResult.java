/*
 * Reads the time array of a reply into TimeAdditonBean objects, with unknown keys skipped and the
 * common reply fields taken from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeAdditionResult extends BaseResult {

	/**
	 * The JSON key is time, while the Java name is additions. A reply without that key leaves the
	 * field null.
	 */
	@JsonProperty("time")
	private TimeAdditonBean[] additions;

	public TimeAdditonBean[] getAdditions() {
		return additions;
	}

	public void setAdditions(TimeAdditonBean[] additions) {
		this.additions = additions;
	}

	@Override
	public String toString() {
		return "TimeAdditionResult [additions=" + Arrays.toString(additions)
				+ "]";
	}
}
