/*
 * Steps through three full-screen guide images on taps and then closes with a fade. The back key
 * is ignored, so the guide cannot be left that way.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends Activity {

	/**
	 * Index of the next image to show; it starts at 1, so the first tap shows guideArr[1]. Trace:
	 * the first two taps show images 1 and 2 and leave the count at 3, and the third tap finishes.
	 */
	int clickCnt = 1;

	@ViewById(R.id.iv_guide)
	ImageView ivGuide;
	@ViewById(R.id.rl_guide)
	RelativeLayout rlGuide;

	int[] guideArr = { R.drawable.guide_01, R.drawable.guide_02,
			R.drawable.guide_03 };

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Click(R.id.rl_guide)
	void showGuide() {
		if (clickCnt >= 3) {
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			ivGuide.setImageResource(guideArr[clickCnt++]);
		}
	}

	@Override
	public void onBackPressed() {
		// back is ignored while the guide is shown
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
