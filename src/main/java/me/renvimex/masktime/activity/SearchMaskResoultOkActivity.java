/*
 * Shows the masks that matched a scan, one page each in a ViewPager with a row of dot indicators
 * when there is more than one. The page index `currentPage` is shared by the page listener and the
 * click handlers, so it decides which mask is saved, reported as wrong, or opened in detail.
 * Saving stores the mask with its scan date and sends a local broadcast whose action depends on
 * the timing state read once at start. A wrong-mask report shows a progress dialog, posts in the
 * background, then shows the result on the UI thread.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.adapter.SearchMaskResultAdapter;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_mask_succeed)
public class SearchMaskResoultOkActivity extends Activity {
	@ViewById(R.id.rl_parent)
	RelativeLayout rlParent;
	@ViewById(R.id.btn_start_right_now)
	TextView tvStartOrAddToDB;
	@ViewById(R.id.ll_show_scan_info)
	LinearLayout llShow;
	@ViewById(R.id.tv_msg_error)
	TextView tvMsgError;
	@ViewById(R.id.vPager)
	ViewPager vPager;
	@ViewById(R.id.ll_navigation)
	LinearLayout llNavigation;
	/**
	 * Holds the same MaskInfo objects as `maskInfos`, in the same order, so one index names the
	 * same mask in both; it feeds the adapter and supplies the server id for error reports.
	 */
	private List<MaskInfo> datas;
	private List<View> listViews;
	/**
	 * `dataLen` bounds the indicator loops; `currentPage` starts at 0 and changes only in
	 * onPageSelected.
	 */
	private int dataLen, currentPage = 0;
	/**
	 * Each element is cast to MaskInfo, so the caller must put only MaskInfo parcelables under
	 * this key.
	 */
	@Extra("maskInfos")
	Parcelable[] maskInfos;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(NetHandler.class)
	NetHandler nHandler;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	/**
	 * Read once in init; it picks both the button label and the broadcast action used when saving.
	 */
	private boolean isTiming;
	ProgressDialog prgDialog;
	private LocalBroadcastManager lbm;

	@AfterViews
	void init() {
		lbm = LocalBroadcastManager.getInstance(this);
		// 音量键控制媒体音量
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isTiming = mUtils.getTimingState();
		// While a timing is already running the button is relabelled, because a tap then only
		// saves the mask.
		if (isTiming) {
			tvStartOrAddToDB.setText("添加到面膜库");
		}

		// 显示错误面膜信息
		tvMsgError.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Copying with MaskInfo[].class turns the Parcelable[] into a typed array; an element that
		// is not a MaskInfo makes the copy throw ArrayStoreException.
		MaskInfo[] resultArray = null;
		if (maskInfos != null)
			resultArray = Arrays.copyOf(maskInfos, maskInfos.length,
					MaskInfo[].class);
		datas = new ArrayList<MaskInfo>();
		dataLen = maskInfos.length;
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		for (int i = 0; i < dataLen; i++) {
			datas.add(resultArray[i]);
			listViews.add(mInflater.inflate(
					R.layout.viewpager_item_search_mask_succeed, null));
			// Dots are added only for two or more masks, each tagged with its page index so it can
			// be found later by tag. For 3 masks the tags are 0, 1 and 2.
			if (dataLen > 1) {
				// 将小图标填充
				int padding = mUtils.dp2Pixels(2);
				ImageView imgView = new ImageView(this);
				imgView.setTag(i);
				imgView.setPadding(padding, 0, padding, 0);
				imgView.setImageResource(Common.NAVIGATION_IMG_ARR[0]);
				// Because `currentPage` is still 0 here, each pass re-highlights dot 0, so the
				// first page starts marked.
				llNavigation.addView(imgView);
				((ImageView) llNavigation.findViewWithTag(currentPage))
						.setImageResource(Common.NAVIGATION_IMG_ARR[1]);
			}
		}
		initViewPager();
	}

	@Click(R.id.btn_start_right_now)
	void startRightNow() {
		// The scan date is set before the insert so the stored row carries the time of this tap.
		MaskInfo maskInfo = (MaskInfo) maskInfos[currentPage];
		maskInfo.setScanDate(new Date());
		dbHelper.addMaskInfo(maskInfo);
		Intent mIntent = new Intent();
		// Without a running timing the OK action is sent; otherwise the only-save action is sent.
		// Either way the mask was already stored above.
		if (!isTiming) {
			mIntent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_OK");
		} else {
			mIntent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_ONLY_SAVE_TO_DB");
		}
		lbm.sendBroadcast(mIntent);
		this.finish();
	}

	@Click(R.id.tv_msg_error)
	void uploadErrorMaskInfo() {
		// The dialog is shown on the UI thread before the request starts; the background method
		// cancels it once the request returns.
		prgDialog = new ProgressDialog(this);
		prgDialog.setMessage("正在提交信息...");
		prgDialog.show();
		uploadErrorMaskInfoBg();
	}

	@Background
	void uploadErrorMaskInfoBg() {
		// The report uses the user's sign and the server id of the mask on the visible page, sent
		// as a string.
		BaseResult result = nHandler.postErrorMaskInfo(mUtils.loadUserInfo()
				.getSign(), datas.get(currentPage).getServerId() + "");
		prgDialog.cancel();
		showUploadResult(result);
	}

	@UiThread
	void showUploadResult(BaseResult result) {
		// A null result shows a failure toast; a non-OK status shows nothing at all.
		if (result == null) {
			MainApp.toast("信息提交失败！");
		} else {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				// On success a full-screen dialog offers two buttons. One sends the scan-failed
				// broadcast and closes both the dialog and this activity. The other closes only
				// the dialog.
				final Dialog dialog = new Dialog(this,
						R.style.Dialog_Fullscreen);
				dUtils.initDialog(this, dialog,
						R.layout.dialog_error_mask_info_upload_ok);
				dialog.findViewById(R.id.tv_start_right_now)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent();
								mIntent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_FAILED");
								lbm.sendBroadcast(mIntent);
								dialog.cancel();
								SearchMaskResoultOkActivity.this.finish();
							}
						});
				dialog.findViewById(R.id.tv_close_dialog)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
				dialog.show();
			}
		}
	}

	private void initViewPager() {
		// The adapter gets the parallel lists, so page i shows view i filled from mask i.
		vPager.setAdapter(new SearchMaskResultAdapter(this, listViews, datas));
		vPager.setCurrentItem(currentPage);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentPageIndex) {
				currentPage = currentPageIndex;
				// 将所有的页面index的指示图标设置为正常状态
				for (int i = 0; i < dataLen; i++) {
					((ImageView) llNavigation.findViewWithTag(i))
							.setImageResource(Common.NAVIGATION_IMG_ARR[0]);
				}
				((ImageView) llNavigation.findViewWithTag(currentPageIndex))
						.setImageResource(Common.NAVIGATION_IMG_ARR[1]);
			}

			@Override
			public void onPageScrolled(int positon, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int positon) {

			}
		});
	}

	@Click(R.id.tv_show_mask_detail_btn)
	void toShowMaskDetail() {
		// Opens the detail screen by server id for the visible mask, and closes this result
		// screen.
		MaskInfo maskInfo = (MaskInfo) maskInfos[currentPage];
		int maskId = maskInfo.getServerId();
		MaskDetialActivity_.intent(this).maskId(maskId).start();
		finish();
	}

	@Click(R.id.iv_cancel_vpager)
	void cancel() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics agent sees each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
