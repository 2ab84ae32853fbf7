/*
 * Stand-in for Umeng update (not served by any registry). No update service exists, so a check
 * never finds an update and never shows the dialog whose buttons the listener would hear.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static UmengDialogButtonListener dialogListener;

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update service: no update found");
    }
}
