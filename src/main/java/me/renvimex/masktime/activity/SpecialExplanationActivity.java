/*
 * Shows a web page in a WebView when the network is connected, or a no-network panel otherwise,
 * and lets the user retry from that panel. Closing the screen by button or back applies a
 * slide-out animation.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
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

/**
 * 特别说明页面，加载网页内容
 */
@EActivity(R.layout.activity_special_explanation)
public class SpecialExplanationActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;

	@ViewById(R.id.rl_no_net_special_notes_page)
	RelativeLayout rlNoNet;
	@ViewById(R.id.wv_special_notes_actions)
	WebView wvSpecialNotesActions;

	@AfterViews
	void init() {
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
		loadHtml();
	}

	/**
	 * The two views are toggled as a pair so only one of them is visible; the page request carries
	 * the extra headers returned by getHttpHeader.
	 */
	private void loadHtml() {
		// 判断网络是否可用
		if (mUtils.isNetworkConnected()) {
			rlNoNet.setVisibility(View.GONE);
			wvSpecialNotesActions.setVisibility(View.VISIBLE);
			wvSpecialNotesActions.loadUrl("http://vendor.example/special-version.html", mUtils.getHttpHeader());
		} else {
			rlNoNet.setVisibility(View.VISIBLE);
			wvSpecialNotesActions.setVisibility(View.GONE);
		}
	}

	@Click(R.id.tv_no_net_special_notes_page)
	void reLoad() {
		// Retry checks connectivity again, so it either loads the page or leaves the no-network
		// panel showing.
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

	@Click(R.id.tv_back_to_about_from_explanation)
	void back() {
		SpecialExplanationActivity.this.finish();
		// The exit animation is applied right after finish so it replaces the default transition.
		aUtils.leftOutAnimation(SpecialExplanationActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(SpecialExplanationActivity.this);
	}
}
