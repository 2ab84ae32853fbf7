/* Stand-in for Umeng push (not served by any registry): the device token of this install. */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

    /** The app's SharedPreferences file that keeps the token. */
    private static final String PREFS = "umeng_push_stub";
    private static final String KEY_TOKEN = "device_token";

    /** The token fixed for this install, or "" while push has not been enabled. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    /** Makes the install's token on first use. */
    static synchronized void register(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_TOKEN)) {
            prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
