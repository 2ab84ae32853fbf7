/* Stand-in for the Umeng social SDK (not served by any registry): a platform's sign-in handler. */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform's sign-in handler.
 */
public abstract class UMSsoHandler {

    /** Registers this handler in the process-wide config. */
    public void addToSocialSDK() {
        SocializeConfig.global().setSsoHandler(this);
    }

    /**
     * The stand-in starts no platform app (UMSocialService answers sign-in itself), so no result
     * comes back and there is nothing to finish here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
