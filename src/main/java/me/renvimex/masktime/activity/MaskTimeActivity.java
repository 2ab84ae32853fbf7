/*
 * Runs the app's main screen: a bottom bar of four tabs switches fragments through FragmentHelper
 * and changes the title bar to match. Startup also sets up a local receiver that jumps to the
 * timer tab after a scan result, and a connectivity receiver that uploads stored mask records when
 * a network appears. The isUploadingRecords flag guards that upload so the same records are not
 * sent twice at once. Background tasks fetch the device token, the update switch and the unread
 * count, and save results through MaskTimeUtil. UI-thread methods then read those saved states to
 * show or hide the new-message icon, which two flags share.
 */
package me.renvimex.masktime.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.bean.VersionInfoResult;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.SwitchResult;
import me.renvimex.masktime.network.result.UnreadMessageResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.FragmentHelper;
import me.renvimex.masktime.utils.Functions;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_masktime)
public class MaskTimeActivity extends FragmentActivity {

	/**
	 * The three extras go unchanged to FragmentHelper.instanceFragment in initView and set the
	 * clock fragment's starting state.
	 */
	@Extra("isInTime")
	boolean isInTime = false;
	@Extra("fromWhere")
	int fromWhere;
	@Extra("calculateOddTime")
	long calculateOddTime;
	@ViewById(R.id.rl_title_bar)
	RelativeLayout rlTitleBar;
	@ViewById(R.id.iv_titleBar)
	ImageView ivMaskTimeLogo;
	@ViewById(R.id.btn_scan_barcode)
	ImageView ivScanBarcode;
	@ViewById(R.id.iv_get_new_msg)
	ImageView ivGetNewMsg;
	@ViewById(R.id.tv_titleBar)
	TextView tvMaskTimeTitle;

	@ViewById(R.id.tapbar_timer_button)
	LinearLayout btnTimer;
	@ViewById(R.id.tapbar_ranking_button)
	LinearLayout btnRanking;
	@ViewById(R.id.tapbar_search_button)
	LinearLayout btnSearch;
	@ViewById(R.id.tapbar_me_button)
	LinearLayout btnMe;

	@ViewById(R.id.tv_tapbar_timer)
	TextView tvTimer;
	@ViewById(R.id.tv_tapbar_ranking)
	TextView tvRanking;
	@ViewById(R.id.tv_tapbar_search)
	TextView tvSearch;
	@ViewById(R.id.tv_tapbar_me)
	TextView tvMe;

	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;

	/**
	 * Set in afterViewInjected before registerBroadcastReceiver uses it, and used again in
	 * onDestroy to unregister.
	 */
	private LocalBroadcastManager lbm;
	private GetScanResultReceiver receiver;
	private FragmentHelper mFragmentHelper;
	private ConnectivityManager mConnectivityManager;
	/**
	 * Written only by myNetReceiver when a connectivity broadcast arrives.
	 */
	private NetworkInfo netInfo;
	/**
	 * Loaded once at startup and used for the unread-message request; it is not reloaded while
	 * this activity lives.
	 */
	private String sign;
	/**
	 * Counts device-token attempts for the life of this activity; nothing resets it.
	 */
	private int cnt = 0;
	/**
	 * True while stored records are being uploaded, so a connectivity change meanwhile starts no
	 * second upload of them.
	 */
	private volatile boolean isUploadingRecords;


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@AfterViews
	void afterViewInjected() {

		// 静态变量，暂存当前activity实例
		MainApp.mCurrentActivity = this;
		// 设置音量大小
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 初始化bobalReceiver
		lbm = LocalBroadcastManager.getInstance(this);

		// 初始化register,广播接收器
		registerBroadcastReceiver();
		// Hands the connectivity receiver to MaskTimeUtil; onDestroy unregisters it from the
		// application context.
		mUtils.initNetReceiver(myNetReceiver);

		// TODO 用户签名一直保持这个Activity直到销毁为止
		sign = mUtils.loadUserInfo().getSign();

		// 初次安装后，启动一次引导界面
		String deviceVersion = Build.MODEL;
		// The guide shows only when the saved start count is -1 and the model is neither of the
		// two listed. For example, with a count of -1 on another model the guide starts and the
		// count becomes 1, so later launches skip it.
		if ((mUtils.getStartCnt() == -1) && !("MI NOTE LTE".equals(deviceVersion)) && !("MI NOTE Pro".equals(deviceVersion))) {
			// Start GuideActivity_
			GuideActivity_.intent(this).start();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			mUtils.saveStartCnt(1);
		}

		// The update check needs a network; without one no check is made on this launch.
		if (mUtils.isNetworkConnected()) {
			updateBg();
		}

		// 利用消息通知功能
		FeedbackAgent fb = new FeedbackAgent(this);
		fb.sync();
		// 打开音频功能
		fb.openAudioFeedback();
		// 收到开发者回复推送功能
		fb.openFeedbackPush();

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		// 获取device_token
		getDeviceToken(mPushAgent);
		// 后台获取未读消息条数
		// TODO 需要检查网络吗？
		getUnreadMsgCntBg();

		// mFragmentHelper exists only after this call, which runs after the background tasks above
		// have been started.
		initView();
	}

	/**
	 * Each call runs two seconds later on a background thread, and calling itself goes through the
	 * generated override, so a retry is another delayed task. cnt rises before each read: with no
	 * token, attempts 1 to 3 retry and attempt 4 stops, so there are at most four reads. A token
	 * that is found is saved and sent with the user's sign.
	 */
	@Background(delay = 2000)
	void getDeviceToken(PushAgent mPushAgent) {
		this.cnt++;
		String device_token = UmengRegistrar.getRegistrationId(this);
		if (TextUtils.isEmpty(device_token) && this.cnt <= 3) {
			getDeviceToken(mPushAgent);
		} else if (!TextUtils.isEmpty(device_token)) {
			mUtils.saveDeviceToken(device_token);
			mNetHandler.uploadSignAndDeviceToken(mUtils.getUserSign(), device_token);
		}
	}

	// 通过umeng sdk 获取设定的最新更新信息
	@Background
	void updateBg() {
		// 从server得该app的最新版本
		// 得到更新的版本
		VersionInfoResult versionResult = mNetHandler.getRecentVersion(getResources().getString(R.string.channel_id));

		// Stops at a null result or an empty version string. If the server version equals the
		// local one, no prompt is shown; otherwise the switch request decides whether the update
		// is forced, and that flag is saved.
		if (versionResult != null) {
			// 根据switch检查是否需要更新
			String versionStr = versionResult.getVersion();
			if (!TextUtils.isEmpty(versionStr)) {
				// 当前版本
				String localVersion = mUtils.getLocalVersion();

				// 检查服务器发布的版本是否与当前本地的版本等效，等效的情况下不执行更新提示
				if (!versionStr.equals(localVersion)) {
					// 往服务器发一个请求,询问当前版本是否需要更新,状态码代表更新的类型
					SwitchResult result = mNetHandler.getSwitchUpdate(localVersion);
					if (result != null) {
						// 如果更新则用的强制更新:1为强制更新，0为非强制性更新
						final int forced = result.getForced();
						mUtils.saveUpdateForced(forced == 1);
						
						// The listener is set before update() is called. When the update is
						// forced, status 6 finishes this activity; every other status does
						// nothing.
						UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

							@Override
							public void onClick(int status) {
								switch (status) {
								// 6: 更新对话框的按钮状态
								case 6:
									if (forced == 1) {
										finish();
									}
									break;
								default:
									break;
								}
							}
						});

						// A non-forced prompt runs only when this time string differs from the one
						// saved at the last prompt, which is then replaced. A forced prompt runs
						// at every check.
						final String updateDate = mUtils.getCurrentTime(false);

						if (forced == 0) {
							if (!updateDate.equals(mUtils.getUpdateAPPDate())) {
								UmengUpdateAgent.update(this);
								// 将检查更新的日期保存下来
								mUtils.saveUpdateAPPDate(updateDate);
							}

						} else {
							UmengUpdateAgent.update(this);
						}

					}
				}
			}
		}
	}

	/**
	 * Builds a full-screen dialog from the result's message, falling back to a string resource
	 * when that message is empty. The left button only closes the dialog; the right one closes it
	 * and finishes this activity.
	 */
	@UiThread
	void showForcedDialog(SwitchResult result) {
		final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dUtils.initDialog(this, dialog, R.layout.dialog_error_mask_info_upload_ok);
		// 禁用返回键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key, so back never closes the dialog; all other
				// keys pass through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});

		TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);

		TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_start_right_now);

		TextView tvRight = (TextView) dialog.findViewById(R.id.tv_close_dialog);

		// 显示的内容
		String tipString = result.getMessage();

		if (TextUtils.isEmpty(tipString)) {
			tipString = getResources().getString(R.string.mask_time_main_forced_update_tip_text);
		}
		tvTip.setText(tipString);

		// tvLeft
		tvLeft.setText(R.string.mask_time_main_forced_update_open_text);
		tvRight.setText(R.string.mask_time_main_forced_update_close_text);

		// 监听事件
		tvLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 获取设备网络设置的变化,wifi,3G等
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		// Runs on each connectivity broadcast, reading stored records on the receiver's thread.
		// Only an available Wi-Fi, mobile or Ethernet network leads to the database check; no
		// network or another type does nothing.
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					int type = netInfo.getType();
					switch (type) {
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_ETHERNET:
						// 检查数据库中是否有未上传的数据需要上传,如果有的话把未上传的数据上传上去,删除数据库中的数据
						List<UserMaskRecord> records = dbHelper.getAllUserMaskRecord();
						// The flag is set here, before the background upload starts, so a
						// broadcast arriving before the task runs cannot start a second upload.
						// updateUserMaskRecord clears it.
						if (records.size() > 0 && !isUploadingRecords) {
							// 如果有未上传的数据, 上传以后, 再删除
							isUploadingRecords = true;
							updateUserMaskRecord(records);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 根据上传状态显示提示
		setUplaodMaskInfoState();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After a restart the icon is refreshed from the saved unread state, which
		// MessagesActivity may have changed in the meantime.
		setMsgReadState();
	}
	
	// 监听
	@OnActivityResult(101)
	void onResult(int resultCode) {
		// The result for request code 101 goes to the clock fragment with null data, so the
		// fragment sees only the result code.
		mFragmentHelper.getClockFragment().onActivityResult(101, resultCode, null);
	}

	/**
	 * 初始化，显示首页
	 **/
	private void initView() {
		// 控制起始状态的fragment
		mFragmentHelper = new FragmentHelper(getSupportFragmentManager());
		mFragmentHelper.instanceFragment(isInTime, fromWhere, calculateOddTime);
		mFragmentHelper.showClock();
		// Marks the timer tab as selected to match the clock fragment just shown.
		setBtnSelected(btnTimer, tvTimer);
	}

	// 打开扫描条形码的界面
	@Click(R.id.btn_scan_barcode)
	void openScanBarCode() {
		// The scanner opens only when there is a network; otherwise a toast is shown. The click
		// event is logged either way.
		if (mUtils.isNetworkConnected()) {
			ScanBarCodeActivity_.intent(this).fromWhere(249).start();
			aUtils.popInAnimation(this);
		} else {
			MainApp.toast("无网络连接！");
		}
		Functions.onEvent("click_calendar");
		aUtils.popInAnimation(this);
	}

	/*
	 * 设置底部控制按钮的选中状态
	 */
	public void setBtnSelected(LinearLayout ivSelected, TextView tvSelected) {
		// 未被选中的颜色
		int unSelectColor = getResources().getColor(R.color.masktime_effect_and_start_text_color);
		// 被选中的底色,文字颜色
		int selectColor = getResources().getColor(R.color.masktime_mask_and_time_text_color);
		// 定义数组用于循环改变其各自的状态
		LinearLayout[] layouts = { btnTimer, btnRanking, btnSearch, btnMe };
		// tvs must stay in the same order as layouts, since index i pairs each tab with its label.
		TextView[] tvs = { tvTimer, tvRanking, tvSearch, tvMe };
		int len = layouts.length;
		// 循环改变为未被选中的状态
		for (int i = 0; i < len; i++) {
			// All four tabs are reset first, so only the tab passed in ends up selected.
			layouts[i].setSelected(false);
			tvs[i].setTextColor(unSelectColor);
		}
		// 将传入的改变为选中状态
		ivSelected.setSelected(true);
		tvSelected.setTextColor(selectColor);

	}

	/**
	 * 在主页上显示是否获取到新的消息了,如果未读消息条数为至少一条则修改控件
	 */
	@Background
	void getUnreadMsgCntBg() {
		// 获取消息条数
		UnreadMessageResult result = mNetHandler.getUnreadMessages(sign);
		// On a failed request the state is saved as no unread messages, but the icon is not
		// touched here; the next resume or restart refreshes it.
		if (result == null) {
			mUtils.saveMsgReadState(false);
		} else {
			int cnt = result.getCount();
			if (cnt > 0) {
				// 修改当前的状态
				mUtils.saveMsgReadState(true);
			} else {
				mUtils.saveMsgReadState(false);
			}
			// setMsgReadState runs on the UI thread, so it can change views even though this
			// method runs in the background.
			setMsgReadState();
		}
	}

	// 如果有未读信息,则显示,否则不显示
	@UiThread
	void setMsgReadState() {
		if (mUtils.getMsgReadState()) {
			// The same icon also shows a pending upload (setUplaodMaskInfoState), so it is hidden
			// only when neither is there.
			ivGetNewMsg.setVisibility(View.VISIBLE);
			// 把是否有消息告诉我
			mFragmentHelper.getMeFragment().setMsgReadState();
		} else if (!mUtils.getUploadMaskInfoState()) {
			ivGetNewMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors setMsgReadState: the icon shows while an upload is pending and is hidden only when
	 * there are also no unread messages.
	 */
	private void setUplaodMaskInfoState() {
		// 根据保存的上传口罩信息状态显示或隐藏提示
		if (mUtils.getUploadMaskInfoState()) {
			ivGetNewMsg.setVisibility(View.VISIBLE);

		} else if (!mUtils.getMsgReadState()) {
			ivGetNewMsg.setVisibility(View.GONE);
		}
	}

	/*
	 * 实现底部tapbar点击事件
	 */
	@Click(R.id.tapbar_timer_button)
	void TapTimerClickListener() {
		// 设置fragment的显示内容
		mFragmentHelper.showClock();
		// On the timer tab the title bar shows the logo and the scan button and hides the text
		// title.
		setBtnSelected(btnTimer, tvTimer);
		rlTitleBar.setVisibility(View.VISIBLE); // 显示标题行
		ivMaskTimeLogo.setVisibility(View.VISIBLE);
		tvMaskTimeTitle.setVisibility(View.GONE);
		ivScanBarcode.setVisibility(View.VISIBLE);
	}

	@Click(R.id.tapbar_ranking_button)
	void TapRankingClickListener() {
		// 设置fragment的显示内容
		mFragmentHelper.showRanking();
		setBtnSelected(btnRanking, tvRanking);
		rlTitleBar.setVisibility(View.VISIBLE); // 显示标题行
		// On the ranking tab a text title replaces the logo, and the scan button is hidden.
		ivMaskTimeLogo.setVisibility(View.GONE);
		tvMaskTimeTitle.setVisibility(View.VISIBLE);
		tvMaskTimeTitle.setText(R.string.ranking_text);
		ivScanBarcode.setVisibility(View.GONE);
	}

	@Click(R.id.tapbar_search_button)
	void TapSearchClickListener() {
		// 设置fragment的显示内容
		mFragmentHelper.showSearch();
		setBtnSelected(btnSearch, tvSearch);
		// The search tab hides the whole title bar; every other tab makes it visible again.
		rlTitleBar.setVisibility(View.GONE);
	}

	@Click(R.id.tapbar_me_button)
	void TapMeClickListener() {
		// 设置fragment的显示内容
		mFragmentHelper.showMe();
		setBtnSelected(btnMe, tvMe);
		rlTitleBar.setVisibility(View.VISIBLE);
		// The me tab shows the logo but no scan button.
		ivMaskTimeLogo.setVisibility(View.VISIBLE);
		tvMaskTimeTitle.setVisibility(View.GONE);
		ivScanBarcode.setVisibility(View.GONE);
	}

	@Background
	void updateUserMaskRecord(List<UserMaskRecord> records) {
		// Builds indexed form fields. For example, two records give sign,
		// maskUserRecords[0].maskDetail.id, maskUserRecords[0].start_time,
		// maskUserRecords[1].maskDetail.id and maskUserRecords[1].start_time.
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("sign", mUtils.getUserSign());
		int len = records.size();
		for (int i = 0; i < len; i++) {
			params.add("maskUserRecords[" + i + "].maskDetail.id", records.get(i).getMaskDetailId() + "");
			params.add("maskUserRecords[" + i + "].start_time", records.get(i).getStartTime());
		}
		// 上传记录,成功后删除本地数据库中已上传的记录
		BaseResult result = mNetHandler.postUserMaskRecord(params);
		// The records sent are deleted only on an OK status; records stored meanwhile stay. On
		// failure they stay too and are sent again on the next connectivity change.
		if ((result != null) && (Net.RESPONSE_OK.equals(result.getStatus().getCode()))) {
			dbHelper.deleteUserMaskRecord(records);
		}
		// Cleared whatever the outcome, so the next connectivity change can try again.
		isUploadingRecords = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are dropped so no broadcast reaches this finished activity; the network
		// receiver is unregistered from the application context.
		unregisterReceiverUtils();
		getApplicationContext().unregisterReceiver(myNetReceiver);
		// 如果当前没有倒计时在进行,则杀掉程序或者运行在内存中时清除掉保存的当前口罩id
		if (!mUtils.getTimingState()) {
			mUtils.saveCurrentMaskId(-1);
		}
		// Saving 1 keeps the guide from showing at the next start, since only -1 triggers it.
		mUtils.saveStartCnt(1);
	}

	/**
	 * 通过此方法注册bobalReceiver广播接收器
	 */
	public void registerBroadcastReceiver() {
		receiver = new GetScanResultReceiver();
		// Only local broadcasts with exactly this action reach the receiver.
		IntentFilter filter = new IntentFilter("me.renvimex.brocast.GET_SCAN_RESULT_OK");
		lbm.registerReceiver(receiver, filter);
	}

	/**
	 * 取消注册广播接收器
	 */
	private void unregisterReceiverUtils() {
		try {
			// An IllegalArgumentException is logged and swallowed so onDestroy goes on to
			// unregister the network receiver.
			lbm.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.i("info", "Receiver not Registered!");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	/**
	 * 自定义广播接收器
	 *
	 */
	private class GetScanResultReceiver extends BroadcastReceiver {
		/**
		 * LocalBroadcastManager delivers on the main thread, so the tab switch runs on the UI
		 * thread.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("me.renvimex.brocast.GET_SCAN_RESULT_OK".equals(action)) {
				// 成功接收到消息后,直接切换到计时界面
				// 展示Time页面
				TapTimerClickListener();
			}
		}
	}
}
