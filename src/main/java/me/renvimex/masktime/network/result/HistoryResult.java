/*
 * Jackson reply carrying an array of date strings beside the inherited status.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryResult extends BaseResult {

	/** Days with a finished mask, in MaskTimeUtil.getCurrentTime(false) format. */
	@JsonProperty("history")
	private String[] history;

	public String[] getHistory() {
		return history;
	}

	public void setHistory(String[] history) {
		this.history = history;
	}

	/**
	 * Arrays.toString prints each date, or "null" when the reply had no history field.
	 */
	@Override
	public String toString() {
		return "HistoryResult [history=" + Arrays.toString(history) + "]";
	}
}
