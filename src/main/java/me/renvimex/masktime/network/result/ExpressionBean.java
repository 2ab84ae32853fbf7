/*
 * Empty Jackson target: any JSON object maps to it, because every field is ignored.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpressionBean {
}
