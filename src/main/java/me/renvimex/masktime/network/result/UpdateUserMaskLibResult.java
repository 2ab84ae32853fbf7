/*
 * Reads the maskDetail array of a reply into MaskInfo objects, ignoring unknown keys. The array
 * holds the same element type as the other mask-detail replies.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.bean.MaskInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserMaskLibResult extends BaseResult {
	/**
	 * Null when maskDetail is absent. The setter and getter store and return the reference without
	 * copying it.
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
		return "MaskInfosResult [maskInfos=" + Arrays.toString(maskInfos) + "]";
	}

}
