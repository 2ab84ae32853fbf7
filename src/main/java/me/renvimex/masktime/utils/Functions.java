package me.renvimex.masktime.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.UUID;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;

/**
 * Static helpers: ids, analytics events, the loading dialog.
 */
public class Functions {

	/** A new random id on each call. */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** The device model, sent as the device header. */
	public static String getDevice() {
		return Build.MODEL;
	}

	public static void onEvent(String id) {
		MobclickAgent.onEvent(MainApp.getContext(), id);
	}

	public static void onEvent(String id, HashMap<String, String> attrs) {
		MobclickAgent.onEvent(MainApp.getContext(), id, attrs);
	}

	/**
	 * A dialog with a spinning image and the message; the caller shows and cancels it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_animation));
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.progress_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
