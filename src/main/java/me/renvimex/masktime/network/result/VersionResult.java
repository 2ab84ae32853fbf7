/*
 * Reads five version entries from one reply, one for each upper-case key: APP_IOS, APP_ANDROID,
 * QUESTION, EXPRESSION and PLAN. Each entry becomes its own VersionBean. Unknown keys are skipped
 * and the common fields come from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionResult extends BaseResult {

	/**
	 * Each key is matched exactly as written, in upper case. Any of the five keys missing from the
	 * reply leaves its field null, and the getters return that null as it is.
	 */
	@JsonProperty("APP_IOS")
	private VersionBean veriOS;
	@JsonProperty("APP_ANDROID")
	private VersionBean verAndroid;
	@JsonProperty("QUESTION")
	private VersionBean verQuestion;
	@JsonProperty("EXPRESSION")
	private VersionBean verExpression;
	@JsonProperty("PLAN")
	private VersionBean verPlan;

	public VersionBean getVeriOS() {
		return veriOS;
	}

	public void setVeriOS(VersionBean veriOS) {
		this.veriOS = veriOS;
	}

	public VersionBean getVerAndroid() {
		return verAndroid;
	}

	public void setVerAndroid(VersionBean verAndroid) {
		this.verAndroid = verAndroid;
	}

	public VersionBean getVerQuestion() {
		return verQuestion;
	}

	public void setVerQuestion(VersionBean verQuestion) {
		this.verQuestion = verQuestion;
	}

	public VersionBean getVerExpression() {
		return verExpression;
	}

	public void setVerExpression(VersionBean verExpression) {
		this.verExpression = verExpression;
	}

	public VersionBean getVerPlan() {
		return verPlan;
	}

	public void setVerPlan(VersionBean verPlan) {
		this.verPlan = verPlan;
	}

	@Override
	public String toString() {
		// String concatenation prints null for any missing entry; each non-null entry is printed
		// through VersionBean's own toString.
		return "VersionResult [veriOS=" + veriOS + ", verAndroid=" + verAndroid
				+ ", verQuestion=" + verQuestion + ", verExpression="
				+ verExpression + ", verPlan=" + verPlan + "]";
	}

}
