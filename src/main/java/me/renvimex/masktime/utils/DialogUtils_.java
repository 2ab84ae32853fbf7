/*
 * Carries out the delayed closing that DialogUtils declares. Both cancel overrides post the
 * parent's body to a main-looper Handler, one after 2000 ms and one after 50 ms, so callers return
 * at once and the dialog closes later on the UI thread. One instance is created lazily and shared
 * by all callers.
 */
package me.renvimex.masktime.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialogUtils_
        extends me.renvimex.masktime.utils.DialogUtils {

    private Context context_;

    /**
     * Because the handler uses the main looper, posted closes run on the UI thread whatever thread
     * calls cancel.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private static DialogUtils_ instance_;

    private DialogUtils_(Context context) {
        context_ = context;
    }

    /**
     * The first caller creates the instance. It keeps the application context rather than the
     * passed one, so the shared instance does not hold on to an activity.
     */
    public static DialogUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and then
            // restored, so this setup does not attach to whatever view is being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DialogUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    public void cancelDialog(final Dialog dialog) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The parent's body catches and logs any exception from cancel.
                DialogUtils_.super.cancelDialog(dialog);
            }
        }, 2000);
    }

    @Override
    public void cancelDialogFast(final Dialog dialog) {
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils_.super.cancelDialogFast(dialog);
            }
        }, 50);
    }

}
