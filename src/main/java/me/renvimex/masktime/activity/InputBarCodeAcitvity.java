/*
 * Lets a user type a barcode of up to 13 characters and looks up mask information for it.
 * Submitting reads the text, queries the network handler in the background and passes the result
 * to a static router on the UI thread. The scanner screen can also call that router with itself as
 * the origin. The fromWhere extra picks the route: one branch opens a found or not-found results
 * screen, the other opens the upload form for an unknown code or shows an already-exists dialog.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.MaskInfoResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.AnimUtils_;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.DialogUtils_;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_input_bar_code)
public class InputBarCodeAcitvity extends Activity {

	@ViewById(R.id.editText)
	EditText mEditText;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Extra("fromWhere")
	int fromWhere;// 249:SearchMaskResoultOkActivity&&SearchMaskResultFailedActivity
					// 241:MaskInfoUploadActivity 对应扫描条形码的3个地方
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Replaces any filters set in the layout with a single cap of 13 characters.
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
	}

	@Click(R.id.btnSubmit)
	void submit() {
		String barCode = mEditText.getText().toString();
		getMaskInfo(barCode);
	}

	@Background
	void getMaskInfo(String barCode) {
		MaskInfoResult result = mNetHandler.getMaskInfo(mUtils.getUserSign(),
				barCode);
		handleResult(result, barCode);
	}

	@UiThread
	void handleResult(MaskInfoResult result, String barCode) {
		// Calls the static overload with this screen and its own fromWhere.
		handleResult(this, fromWhere, result, barCode);
	}

	/**
	 * Routes a looked-up barcode from the screen that read it: this one or the scanner.
	 */
	static void handleResult(Activity from, int fromWhere, MaskInfoResult result, String barCode) {
		// Bean instances are fetched from the origin activity because a static method has no
		// injected fields.
		AnimUtils aUtils = AnimUtils_.getInstance_(from);
		DialogUtils dUtils = DialogUtils_.getInstance_(from);
		// A non-OK status code, or a fromWhere other than 249 and 241, falls through with no
		// screen change and no message.
		if (null != result) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				MaskInfo[] maskInfos = result.getMaskInfos();
				if (249 == fromWhere) {
					// 取到的口罩信息为空
					if (maskInfos.length == 0) {
						SearchMaskResultFailedActivity_.intent(from)
								.barCode(barCode).start();
					} else {
						SearchMaskResoultOkActivity_.intent(from)
								.maskInfos(maskInfos).start();
						aUtils.zoomInAnimation(from);
						// Closes the scanner screen through its static instance, so that field
						// must refer to a live scanner whenever this branch runs.
						ScanBarCodeActivity.instance.finish();
					}
					// Runs for both found and not-found results, so the origin always closes on
					// the 249 path.
					from.finish();
					aUtils.popOutAnimation(from);
				} else if (241 == fromWhere) {
					if (maskInfos.length == 0) { // 数据库中无此条形码，添加
						MaskInfoUploadActivity_.intent(from).barCode(barCode)
								.start();
						aUtils.leftInAnimation(from);
						ScanBarCodeActivity.instance.finish();
					} else { // 数据库中已有此条形码
						// Reuses a two-button dialog layout: the tip is replaced, the left button
						// becomes a single OK that only cancels the dialog, and the divider and
						// right button are hidden. The origin screen stays open.
						final Dialog dialog = new Dialog(from,
								R.style.Dialog_Fullscreen);
						dUtils.initDialog(from, dialog,
								R.layout.dialog_error_mask_info_upload_ok);
						TextView tvTip = (TextView) dialog
								.findViewById(R.id.tv_tip);
						TextView tvLeft = (TextView) dialog
								.findViewById(R.id.tv_start_right_now);
						View divider = dialog.findViewById(R.id.view_divider);
						TextView tvRight = (TextView) dialog
								.findViewById(R.id.tv_close_dialog);
						tvTip.setText(R.string.mask_already_exist_tip2);
						tvLeft.setText(R.string.ok_text);
						divider.setVisibility(View.GONE);
						tvRight.setVisibility(View.GONE);
						tvLeft.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						dialog.show();
					}
				}
			}
		} else {
			MainApp.toast("网络请求失败，请稍后再试！");
		}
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

	@Click(R.id.iv_close)
	void finishActivity() {
		finish();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.popOutAnimation(this);
	}

}
