/* Stand-in for the Umeng social SDK (not served by any registry): the WeChat sign-in handler. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** The stand-in's tokens do not expire, so there is nothing to refresh. */
    public void setRefreshTokenAvailable(boolean available) {
    }
}
