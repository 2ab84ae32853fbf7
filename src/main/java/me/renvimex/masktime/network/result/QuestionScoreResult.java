/*
 * Reads the score array of a reply into SkinTestResultScore objects, ignoring unknown keys.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.bean.SkinTestResultScore;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionScoreResult extends BaseResult {
	/**
	 * The accessors are named for result scores, but they read and write this field, which Jackson
	 * binds from the score key.
	 */
	@JsonProperty("score")
	private SkinTestResultScore[] testScore;

	public SkinTestResultScore[] getResultScores() {
		return testScore;
	}

	public void setResultScores(SkinTestResultScore[] testScore) {
		this.testScore = testScore;
	}

	@Override
	public String toString() {
		return "SkinTestResultScore [ testScore="
				+ Arrays.toString(testScore) + "]";
	}

}
