package me.renvimex.masktime.network.result;

/**
 * One answer of the skin test, as NetHandler.postSurvey sends it.
 */
public class SurveyBean {

	/** The question's id. */
	public int topicId;

	/** The chosen option's id. */
	public int option;

	/** When it was answered, MaskTimeUtil.getCurrentTime(true). */
	public String time;

	/** The answer's text. */
	public String description;
}
