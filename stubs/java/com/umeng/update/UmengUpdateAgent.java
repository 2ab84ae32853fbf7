/*
 * Stand-in for Umeng update (not served by any registry). No update service exists: update shows
 * a plain prompt that the new version is ready, and its one button reports status 6 to the
 * listener set with setDialogListener. Nothing is downloaded or installed.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status the prompt's button reports. */
    private static final int STATUS_BUTTON = 6;

    private static UmengDialogButtonListener dialogListener;

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Shows the prompt on the main thread; the app calls this from a background one. */
    public static void update(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本")
                        .setMessage("新版本已经准备好。")
                        .setCancelable(false)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialogListener != null) {
                                    dialogListener.onClick(STATUS_BUTTON);
                                }
                            }
                        })
                        .show();
            }
        });
    }
}
