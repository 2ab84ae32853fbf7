/*
 * One skin-test question read from JSON: an id, a title, a type that picks how it is answered, and
 * its options as AnswerBean entries. It is Serializable together with those options.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionBean implements Serializable {

	/**
	 * Fixed serial version shared with no other class; AnswerBean declares its own.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private int id;

	@JsonProperty("title")
	private String title;

	/** 0 and 1: options (coloured, numbered), 2: the age slider. */
	@JsonProperty("type")
	private int type;

	/**
	 * Null when the JSON has no optionList; toString then prints "null" through Arrays.toString.
	 */
	@JsonProperty("optionList")
	private AnswerBean[] optionList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AnswerBean[] getOptionList() {
		return optionList;
	}

	public void setOptionList(AnswerBean[] optionList) {
		this.optionList = optionList;
	}

	@Override
	public String toString() {
		return "QuestionBean [id=" + id + ", title=" + title + ", type=" + type + ", optionList=" + Arrays.toString(optionList) + "]";
	}
}
