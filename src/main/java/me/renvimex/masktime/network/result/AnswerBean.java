/*
 * One option of a skin-test question, read from JSON by Jackson. It is Serializable like
 * QuestionBean, so a question can be serialized together with its options.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerBean implements Serializable {

	/**
	 * Fixed serial version; objects serialized under a different value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@JsonProperty("id")
	private int id;

	@JsonProperty("description")
	private String description;

	/**
	 * Stored as a float, so a fractional points value from the reply is kept exactly as parsed.
	 */
	@JsonProperty("points")
	private float points;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getPoints() {
		return points;
	}

	public void setPoints(float points) {
		this.points = points;
	}

	@Override
	public String toString() {
		return "AnswerBean [id=" + id + ", description=" + description + ", points=" + points + "]";
	}
}
