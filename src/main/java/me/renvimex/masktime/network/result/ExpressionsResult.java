/*
 * Reads the expression array of a reply into ExpressionBean objects. Jackson fills the private
 * field directly because @JsonProperty marks it, and it ignores any other keys.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpressionsResult extends BaseResult{
	
	@JsonProperty("expression")
	private ExpressionBean[] expressions;

	@Override
	public String toString() {
		return "ExpressionsResult [expressions=" + Arrays.toString(expressions)
				+ "]";
	}
	
	
}
