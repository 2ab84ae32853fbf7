/*
 * Jackson target for a comment reply: the status inherited from BaseResult, a total count and an
 * array of MaskComment entries, with unknown fields skipped.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.network.result.BaseResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskCommentResult extends BaseResult {

	/** All comments of the mask, not only this page. */
	@JsonProperty("total")
	private int total;

	/**
	 * Stays null when the reply has no maskComment field; toString then prints "null" through
	 * Arrays.toString.
	 */
	@JsonProperty("maskComment")
	private MaskComment[] maskComment;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public MaskComment[] getMaskComment() {
		return maskComment;
	}

	public void setMaskComment(MaskComment[] maskComment) {
		this.maskComment = maskComment;
	}

	@Override
	public String toString() {
		return "MaskCommentResult [total=" + total + ", maskComment=" + Arrays.toString(maskComment) + "]";
	}
}
