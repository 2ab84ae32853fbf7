/*
 * Jackson target for a version reply: the inherited status plus a version string, with any other
 * fields ignored.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.masktime.network.result.BaseResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfoResult extends BaseResult {

	/** Newest version name of the channel. */
	@JsonProperty("version")
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "VersionInfoResult [version=" + version + "]";
	}
}
