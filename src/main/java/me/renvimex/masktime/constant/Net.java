package me.renvimex.masktime.constant;

/**
 * Status codes of the back end, compared with StatusBean.getCode().
 */
public class Net {

	/** The call succeeded. */
	public static final String RESPONSE_OK = "200";

	/** The call failed; for check_user: the user no longer exists. */
	public static final String RESPONSE_ERROR = "500";
}
