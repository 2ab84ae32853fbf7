/*
 * Shows a disclaimer page in a WebView when the device has a network connection, or a no-network
 * panel in its place otherwise. Tapping the panel's text runs the same check again. Leaving by the
 * back key or the back view plays the left-out exit animation, and the resume and pause hooks
 * report sessions to the analytics agent.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_disclaimer)
public class DisclaimerActivity extends Activity {

	@ViewById(R.id.rl_no_net_disclaimer_page)
	RelativeLayout rlNoNet;
	@ViewById(R.id.wv_disclaimer_actions)
	WebView wvDisclaimerActions;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void init() {
		// Volume keys on this screen change media volume rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		loadHtml();
	}

	private void loadHtml() {
		// Exactly one of the two views is visible after each call, so reload can switch either
		// way.
		if (mUtils.isNetworkConnected()) {
			rlNoNet.setVisibility(View.GONE);
			wvDisclaimerActions.setVisibility(View.VISIBLE);
			wvDisclaimerActions.loadUrl("http://app.example/disclaimer.html",
					mUtils.getHttpHeader());
		} else {
			rlNoNet.setVisibility(View.VISIBLE);
			wvDisclaimerActions.setVisibility(View.GONE);
		}
	}

	@Click(R.id.tv_no_net_disclaimer_page)
	void reload() {
		loadHtml();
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

	@Click(R.id.tv_back_to_about_from_disclaimer)
	void back() {
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

}
