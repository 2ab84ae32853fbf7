/*
 * Drives a bottom-anchored progress dialog that covers the full display. showProgressDialog fills
 * the layout, starts the net_progress animation and stores the image and text views in fields. The
 * cancel methods later reuse those fields to stop the animation, swap in an ok or error icon and a
 * result message, and close the dialog after a delay. The fields live in a singleton, so every
 * cancel call requires an earlier show, and it always updates the views of the most recently shown
 * dialog. The delay itself comes from the generated subclass, which posts the close to the main
 * thread.
 */
package me.renvimex.masktime.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import me.renvimex.masktime.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class DialogUtils {
    /**
     * These are null until the first showProgressDialog, so calling any cancel method before that
     * throws NullPointerException in setPrgDialogMsg.
     */
    private TextView tipText = null;
    private ImageView progressImage = null;

    public void initDialog(Context context, Dialog dialog, int layout) {
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Width and height are taken from the display metrics, so on a 1080x1920 screen the dialog
        // window is set to 1080 by 1920 pixels.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        dialogWindow.setAttributes(params);
    }

    public void showProgressDialog(Context context, Dialog progressDialog, String progressText) {
        Animation progressAnimation = AnimationUtils.loadAnimation(context, R.anim.net_progress);
        // The linear interpolator keeps the animation rate constant instead of easing in and out
        // on each cycle.
        progressAnimation.setInterpolator(new LinearInterpolator());
        initDialog(context, progressDialog, R.layout.dialog_network_connecting);
        progressImage = (ImageView) progressDialog.findViewById(R.id.iv_anim);
        progressImage.setImageResource(R.drawable.hud_loading);
        if (progressAnimation != null) {
            progressImage.startAnimation(progressAnimation);
        }
        tipText = (TextView) progressDialog.findViewById(R.id.tv_progress_dialog_msg);
        tipText.setText(progressText);
        // show can throw, for example when the owning activity's window is already gone. The
        // failure is only logged, so the caller carries on.
        try {
            progressDialog.show();
        } catch (Exception e) {
            Log.i("exception", "Can't show Dialog!");
        }
    }

    /**
     * This blocks the calling thread for 2000 ms. An interruption is printed and ends the wait
     * early.
     */
    public void delayMethod() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as delayMethod, but waits only 50 ms.
     */
    public void delayMethodFast() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message and the ok icon change immediately, and the dialog closes about 2000 ms later.
     */
    public void cancelPrgDialogWhileOK(Dialog mPrgDialog, String progressMsg) {
        setPrgDialogMsg(progressMsg);
        progressImage.setImageResource(R.drawable.hud_ok);
        cancelDialog(mPrgDialog);
    }

    /**
     * isFast picks a 50 ms close instead of the 2000 ms one.
     */
    public void cancelPrgDialogWhileOK(Dialog mPrgDialog, String progressMsg, boolean isFast) {
        setPrgDialogMsg(progressMsg);
        progressImage.setImageResource(R.drawable.hud_ok);
        if (isFast) {
            cancelDialogFast(mPrgDialog);
        } else {
            cancelDialog(mPrgDialog);
        }
    }

    /**
     * Same flow as the ok case, but it shows the hud_error icon.
     */
    public void cancelPrgDialogWhileFailed(Dialog mPrgDialog, String progressMsg) {
        setPrgDialogMsg(progressMsg);
        progressImage.setImageResource(R.drawable.hud_error);
        cancelDialog(mPrgDialog);
    }

    public void cancelPrgDialogWhileFailed(Dialog mPrgDialog, String progressMsg, boolean isFast) {
        setPrgDialogMsg(progressMsg);
        progressImage.setImageResource(R.drawable.hud_error);
        if (isFast) {
            cancelDialogFast(mPrgDialog);
        } else {
            cancelDialog(mPrgDialog);
        }
    }

    /**
     * In the generated DialogUtils_, this body runs on the main thread 2000 ms after the call. On
     * a plain DialogUtils it would run at once on the calling thread.
     */
    @UiThread(delay = 2000)
    void cancelDialog(Dialog dialog) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            Log.i("exception", "Can't show Dialog!");
        }
    }

    @UiThread(delay = 50)
    void cancelDialogFast(Dialog dialog) {
        try {
            dialog.cancel();
        } catch (Exception e) {
            Log.i("exception", "Can't show Dialog!");
        }
    }

    private void setPrgDialogMsg(String msg) {
        // Clearing the animation first means the result icon set afterwards does not keep moving.
        progressImage.clearAnimation();
        tipText.setText(msg);
    }
}
