/*
 * Reads the questions array of a reply into QuestionBean objects through Jackson, skipping keys it
 * does not know.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionnaireResult extends BaseResult {
	/**
	 * Null when the reply has no questions key. The getter hands back this same array rather than
	 * a copy.
	 */
	@JsonProperty("questions")
	private QuestionBean[] questions;

	public QuestionBean[] getQuestions() {
		return questions;
	}

	public void setQuestions(QuestionBean[] questions) {
		this.questions = questions;
	}

	@Override
	public String toString() {
		return "QuestionnaireResult [questions=" + Arrays.toString(questions)
				+ "]";
	}
}
