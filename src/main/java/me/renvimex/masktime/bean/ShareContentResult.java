/*
 * Jackson target for a share reply: the inherited status plus a shortUrl string, with any other
 * fields ignored.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.masktime.network.result.BaseResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareContentResult extends BaseResult {

	/**
	 * Null when the reply has no shortUrl field.
	 */
	@JsonProperty("shortUrl")
	private String shortUrl;

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	@Override
	public String toString() {
		return "ShareContentResult [shortUrl=" + shortUrl + "]";
	}
}
