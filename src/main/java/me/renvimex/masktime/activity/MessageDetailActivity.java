/*
 * Shows one message in a web view under the title passed in, loading the URL extra with the
 * request headers from MaskTimeUtil once the views are injected. The on-screen back button and the
 * system back key both close it with the same left-out animation.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_msg_actions)
public class MessageDetailActivity extends Activity {

	@Extra("title")
	String title;
	@Extra("msgActionUrl")
	String url;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;

	@ViewById(R.id.titleBar)
	TextView titleBar;
	@ViewById(R.id.wv_msg_actions)
	WebView wvMsgActions;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		titleBar.setText(title);
		// The headers from getHttpHeader are sent with the page request.
		wvMsgActions.loadUrl(url, mUtils.getHttpHeader());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	// 返回,点击左侧的返回按钮
	@Click(R.id.tv_back_to_me_from_msg)
	void back() {
		finish();
		aUtils.leftOutAnimation(this);
	}

	/**
	 * super finishes the activity first; the exit animation then matches the one used by back().
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}
}
