/* Stand-in for the Umeng social SDK (not served by any registry): the status code of a successful call. */
package com.umeng.socialize.bean;

public class StatusCode {

    public static final int ST_CODE_SUCCESSED = 200;
}
