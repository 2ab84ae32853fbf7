/*
 * Holds a server reply whose thirdChannel array Jackson reads into AccountBean objects, skipping
 * unknown keys. The fields shared by all replies come from BaseResult.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BindingAccountResult extends BaseResult {

	@JsonProperty("thirdChannel")
	private AccountBean[] accounts;

	public AccountBean[] getAccounts() {
		return accounts;
	}

	public void setAccounts(AccountBean[] accounts) {
		this.accounts = accounts;
	}

	@Override
	public String toString() {
		// Arrays.toString prints null when no array was set.
		return "BindingAccountResult [accounts=" + Arrays.toString(accounts)
				+ "]";
	}

}
