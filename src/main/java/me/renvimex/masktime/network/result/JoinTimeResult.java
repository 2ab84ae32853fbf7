/*
 * Reads the MaskPlan array of a reply into JoinTimeBean entries. The key must match with its
 * capital M, because Jackson matches names case-sensitively by default, so a lower-case maskPlan
 * key would be skipped as unknown.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinTimeResult extends BaseResult {

	@JsonProperty("MaskPlan")
	private JoinTimeBean[] times;

	public JoinTimeBean[] getTimes() {
		return times;
	}

	public void setTimes(JoinTimeBean[] times) {
		this.times = times;
	}

	@Override
	public String toString() {
		return "JoinTimeResult [times=" + Arrays.toString(times) + "]";
	}
}
