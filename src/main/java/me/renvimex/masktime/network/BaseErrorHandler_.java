/*
 * Subclass of BaseErrorHandler that holds a Context; getInstance_ returns a new instance on every
 * call rather than a cached one, and rebind replaces the stored context and reruns the empty
 * init_.
 */
package me.renvimex.masktime.network;

import android.content.Context;

public final class BaseErrorHandler_ extends BaseErrorHandler {

    private Context context_;

    private BaseErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseErrorHandler_ getInstance_(Context context) {
        return new BaseErrorHandler_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
