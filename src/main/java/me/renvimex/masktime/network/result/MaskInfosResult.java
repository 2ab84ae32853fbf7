/*
 * Binds the maskDetail key of a reply to a MaskInfo array through Jackson, ignoring any other keys
 * and inheriting the shared reply fields from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.bean.MaskInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskInfosResult extends BaseResult {
	/**
	 * Null if the key is absent. The accessors pass the array reference through unchanged.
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
