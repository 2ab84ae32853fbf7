/* Stand-in for the Umeng social SDK (not served by any registry): the process-wide list of sign-in handlers. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the sign-in handlers by their request code, so an activity result can be handed to the
 * handler that asked for it.
 */
public class SocializeConfig {

    private static final SocializeConfig GLOBAL = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> handlers = new HashMap<>();

    /** The one config of this process. */
    public static SocializeConfig global() {
        return GLOBAL;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getRequestCode(), handler);
    }

    /** The handler that uses this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
