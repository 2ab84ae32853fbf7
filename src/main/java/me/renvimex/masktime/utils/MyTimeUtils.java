package me.renvimex.masktime.utils;

import android.content.Context;

import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Formats the countdown.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MyTimeUtils {

	@RootContext
	Context context;

	/**
	 * Seconds as "mm:ss", e.g. 900 gives "15:00".
	 */
	public String formatTime(int seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
