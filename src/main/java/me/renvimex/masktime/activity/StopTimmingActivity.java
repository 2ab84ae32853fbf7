/*
 * Asks the user whether to stop timing. Choosing stop sets result code 102 for the caller before
 * finishing, while declining or pressing back finishes without setting a result. A local broadcast
 * with the stop-timing action also closes the dialog from elsewhere in the app. The receiver for
 * it is registered in init and unregistered in onDestroy.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 提醒用户是否结束计时
 */
@EActivity(R.layout.activity_stop_timming)
public class StopTimmingActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtiils;

	private FinishRevceiver revceiver;
	private LocalBroadcastManager lbm;

	@AfterViews
	void init() {
		// LocalBroadcastManager delivers only broadcasts sent within this app's process.
		lbm = LocalBroadcastManager.getInstance(this);
		revceiver = new FinishRevceiver();
		IntentFilter filter = new IntentFilter("me.renvimex.brocast.STOP_TIMING_TIP");
		lbm.registerReceiver(revceiver, filter);
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
	}

	@Click(R.id.tv_no_stop)
	void noStop() {
		StopTimmingActivity.this.finish();
		aUtiils.zoomInAnimation(StopTimmingActivity.this);
	}

	@Click(R.id.tv_stop)
	void stop() {
		// Set before finish so the result reaches the activity that started this one.
		setResult(102);
		StopTimmingActivity.this.finish();
		aUtiils.zoomInAnimation(StopTimmingActivity.this);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		StopTimmingActivity.this.finish();
		aUtiils.zoomInAnimation(StopTimmingActivity.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lbm.unregisterReceiver(revceiver);
	}

	private class FinishRevceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself before finishing, so a repeated broadcast is not
			// handled again; the dialog closes without a result code, the same as declining.
			if (intent.getAction().equals("me.renvimex.brocast.STOP_TIMING_TIP")) {
				lbm.unregisterReceiver(revceiver);
				StopTimmingActivity.this.finish();
			}
		}

	}

}
