/*
 * Stand-in for Umeng push (not served by any registry). No push service exists: enabling gives the
 * install its device token and nothing is ever pushed.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        UmengRegistrar.register(context);
    }

    public void onAppStart() {
        Log.d("PushAgent", "app start");
    }
}
