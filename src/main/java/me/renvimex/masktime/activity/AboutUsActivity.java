/*
 * Shows the app's version and opens four information screens, each with a left-in transition.
 * Leaving plays the matching left-out transition, by the back label or by the system back key.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * About: the app's version, and the disclaimer, special explanation, user protocol and feedback.
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends Activity {

	@ViewById(R.id.tvVersion)
	TextView tvVersion;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void init() {
		// Volume keys on this screen change the media stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The version text is shown exactly as MaskTimeUtil returns it.
		tvVersion.setText(mUtils.getLocalVersion());
	}

	@Click(R.id.ll_disclaimer)
	void toDisclaimer() {
		DisclaimerActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@Click(R.id.ll_special_explanation)
	void toSpecialExplanation() {
		SpecialExplanationActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@Click(R.id.ll_user_protocol)
	void toUserProtocol() {
		UserProtocolActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	@Click(R.id.ll_feedback)
	void toFeedback() {
		FeedbackActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
	}

	/**
	 * Finishing first and then calling leftOutAnimation gives the same exit transition as
	 * onBackPressed below.
	 */
	@Click(R.id.tv_back_to_me_from_about)
	void backToMe() {
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are reported to the analytics agent in matched pairs; onPause below
		// closes this one.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
