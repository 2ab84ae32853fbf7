/*
 * Reads the lower-case maskPlan array of a reply into PlanBean objects, ignoring every other key
 * not declared here or in BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlansResult extends BaseResult {
	
	/**
	 * Stays null if the maskPlan key is missing; the getter returns the array itself.
	 */
	@JsonProperty("maskPlan")
	private PlanBean[] plans;

	public PlanBean[] getPlans() {
		return plans;
	}

	public void setPlans(PlanBean[] plans) {
		this.plans = plans;
	}

	@Override
	public String toString() {
		return "PlansResult [plans=" + Arrays.toString(plans) + "]";
	}
	
	

}
