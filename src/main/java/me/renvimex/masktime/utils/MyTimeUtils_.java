/*
 * Lazily builds a single MyTimeUtils_ around the application context rather than the caller's, so
 * the shared instance cannot pin an Activity. init_ then copies that context into the inherited
 * context field.
 */
package me.renvimex.masktime.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton subclass of MyTimeUtils, bound to the application context.
 */
public final class MyTimeUtils_
    extends MyTimeUtils
{

    private static MyTimeUtils_ instance_;
    private Context context_;

    private MyTimeUtils_(Context context) {
        context_ = context;
    }

    public static MyTimeUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The AndroidAnnotations notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyTimeUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
