/*
 * Reads the maskDetail array of a reply into MaskInfo objects, skipping unknown keys and
 * inheriting the common reply fields from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.bean.MaskInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskInfoResult extends BaseResult {
	/**
	 * Stays null when the reply has no maskDetail key. The getter returns this same array, not a
	 * copy.
	 */
	@JsonProperty("maskDetail")
	private MaskInfo[] maskInfos;

	public MaskInfo[] getMaskInfos() {
		return maskInfos;
	}

	public void setMaskInfos(MaskInfo[] maskInfos) {
		this.maskInfos = maskInfos;
	}

	@Override
	public String toString() {
		return "MaskInfoResult [ maskInfos=" + Arrays.toString(maskInfos) + "]";
	}

}
