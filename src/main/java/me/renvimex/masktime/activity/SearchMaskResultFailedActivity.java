/*
 * Shown when a scanned barcode matches no mask. It records the upload-mask-info state as true on
 * opening. Its one action button then either opens the upload screen with the barcode, when a
 * timing is running, or broadcasts a scan failure.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_mask_failed)
public class SearchMaskResultFailedActivity extends Activity {
	@Extra
	String barCode;
	@ViewById(R.id.tv_speed_start)
	TextView tvSpeedStart;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	private boolean isTiming;
	LocalBroadcastManager lbm;

	@AfterViews
	void init() {
		lbm = LocalBroadcastManager.getInstance(this);
		// 音量键控制媒体音量
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This flag is set each time the screen opens, before the user picks anything.
		mUtils.saveUploadMaskInfoState(true);
		isTiming = mUtils.getTimingState();
		if (isTiming) {
			tvSpeedStart.setText("提交面膜");
		}
	}

	@Click(R.id.tv_speed_start)
	void speedStart() {
		// With a running timing the barcode is handed to the upload screen; otherwise only the
		// scan-failed broadcast is sent.
		if (isTiming) {
			MaskInfoUploadActivity_.intent(this).barCode(barCode).start();
		} else {
			Intent mIntent = new Intent();
			mIntent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_FAILED");
			lbm.sendBroadcast(mIntent);
		}
		// Both branches close this screen.
		this.finish();
	}

	@Click(R.id.iv_cancel_search_result_failed)
	void cancelResult() {
		finish();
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
}
