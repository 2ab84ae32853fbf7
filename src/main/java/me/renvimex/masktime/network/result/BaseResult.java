package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The envelope every reply shares.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResult {

	/** Outcome of every call: code and message. */
	@JsonProperty("status")
	private StatusBean status;

	public StatusBean getStatus() {
		return status;
	}

	public void setStatus(StatusBean status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "BaseResult [status=" + status + "]";
	}
}
