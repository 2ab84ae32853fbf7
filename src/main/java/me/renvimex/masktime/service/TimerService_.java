/*
 * Extends TimerService to fill in its helper beans and to carry out the threading its annotations
 * ask for. showDialog is posted to the main looper. getMusicVolume is handed to BackgroundExecutor
 * with a 2000 ms delay. IntentBuilder_ targets this subclass, so an intent built through
 * intent(context) starts this class rather than the parent.
 */
package me.renvimex.masktime.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.utils.DialogUtils_;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TimerService_
    extends TimerService
{

    private Handler handler_ = new Handler(Looper.getMainLooper());

    public TimerService_() {
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    private void init_() {
        dbHelper = DBHelper_.getInstance_(this);
        mUtils = MaskTimeUtil_.getInstance_(this);
        dUtils = DialogUtils_.getInstance_(this);
    }

    public void onCreate() {
        // init_ must run before super.onCreate, because the parent's onCreate schedules
        // getMusicVolume, whose body reads mUtils.
        init_();
        super.onCreate();
    }

    public void showDialog(final String text) {
        handler_.post(new Runnable() {

            public void run() {
                TimerService_.super.showDialog(text);
            }
        }
        );
    }

    public void getMusicVolume() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 2000, "") {

            public void execute() {
                try {
                    TimerService_.super.getMusicVolume();
                } catch (Throwable e) {
                    // Any Throwable from the delayed body is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, me.renvimex.masktime.service.TimerService_.class);
        }
    }
}
