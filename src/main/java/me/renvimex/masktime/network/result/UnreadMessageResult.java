/*
 * Reply giving the number of unread messages next to the inherited status; a missing count reads
 * as 0.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UnreadMessageResult extends BaseResult {

	@JsonProperty("count")
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "UnreadMessageResult [count=" + count + "]";
	}
}
