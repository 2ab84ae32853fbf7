/* Stand-in for the Umeng social SDK (not served by any registry): the process-wide sign-in settings. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Takes the sign-in handlers. The stand-in starts no platform app, so no activity result is ever
 * handed to one.
 */
public class SocializeConfig {

    private static final SocializeConfig GLOBAL = new SocializeConfig();

    /** The one config of this process. */
    public static SocializeConfig global() {
        return GLOBAL;
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /** No handler waits for an activity result. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
