package me.renvimex.masktime;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.service.TimerService_;

/**
 * The application: start-up work, toasts from any thread, the activities that exist.
 */
public class MainApp extends Application {

	/** The main screen, set by MaskTimeActivity. */
	public static Activity mCurrentActivity;

	private static MainApp instance;
	private final List<String> runningActivities = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityTracker());
		// Request headers (platform, language, version) are read once here.
		NetHandler_.getInstance_(this).init();
		// The countdown service listens for START_TIMER from the clock.
		TimerService_.intent(this).start();
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
	}

	public static Context getContext() {
		return instance;
	}

	/** A short toast, from any thread. */
	public static void toast(final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Whether an activity of that class has been created and not destroyed. */
	public static boolean isActivityRunning(String className) {
		synchronized (instance.runningActivities) {
			return instance.runningActivities.contains(className);
		}
	}

	private class ActivityTracker implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			synchronized (runningActivities) {
				runningActivities.add(activity.getClass().getName());
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			synchronized (runningActivities) {
				runningActivities.remove(activity.getClass().getName());
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
