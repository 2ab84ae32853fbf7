/*
 * Runs a two-ring countdown screen for timing a face mask. It loads mask records from DBHelper,
 * shows up to 11 selectable cover views, and keeps the remaining seconds in oddtime, split into a
 * user part (timeInner) and a base part (timeOuter). Starting sends a local START_TIMER broadcast.
 * TIME_OUT broadcasts then update the remaining time, and an automatic timeout records usage to
 * the server or the database. Background methods animate the RoundProgressBar rings until
 * isStopTimer is set, while mUtils persists the timing state, selected index and mask id across
 * the fragment's lifecycle.
 */
package me.renvimex.masktime.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.StopTimmingActivity_;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.Functions;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MyTimeUtils;
import me.renvimex.masktime.utils.SharedPreferencesUtils;
import me.renvimex.masktime.widget.MaskCoverView;
import me.renvimex.masktime.widget.RoundProgressBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * AndroidAnnotations generates a subclass that fills in the annotated views, beans and resources
 * below, so those fields must stay non-private.
 */
@EFragment(R.layout.fragment_clock)
public class ClockFragment extends Fragment {
	@ViewById(R.id.masktime_activity_mask_name)
	TextView tvMaskName;
	@ViewById(R.id.round_prg_bar_out)
	RoundProgressBar rpbOut;
	@ViewById(R.id.round_prg_bar_in)
	RoundProgressBar rpbIn;
	@ViewById(R.id.tv_odd_time)
	TextView tvOddTime;
	@ViewById(R.id.tv_play_stop)
	TextView tvPlayOrStop;
	@ViewById(R.id.ll_mask_cover)
	LinearLayout llMaskCover;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(MyTimeUtils.class)
	MyTimeUtils tUtils;
	@Bean(SharedPreferencesUtils.class)
	SharedPreferencesUtils sUtils;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@StringRes(R.string.btn_stop_timing_txt)
	String stopTimingStr;
	@StringRes(R.string.btn_start_timing_text)
	String startTimingStr;
	@ColorRes(R.color.masktime_circle_out_end_color)
	int prgOutEndColor;
	@ColorRes(R.color.masktime_circle_out_begin_color)
	int prgOutStartColor;
	@ColorRes(R.color.masktime_circle_in_end_color)
	int prgInEndColor;
	@ColorRes(R.color.masktime_circle_in_begin_color)
	int prgInStartColor;
	/**
	 * Positions in this list match the cover views' tags 0..10, and index 0 serves as the default
	 * mask throughout.
	 */
	private List<MaskInfo> datas;
	/**
	 * Seconds, like timeOuter and oddtime; initProgress multiplies them by 1000 to get ring
	 * progress in milliseconds.
	 */
	private int timeInner;
	private int timeOuter;
	/**
	 * Remaining seconds; the background waiters spin while it is zero or negative.
	 */
	private int oddtime;
	/**
	 * Read on every tick by continuityDrawPrg; setting it true ends the ring countdown loops.
	 */
	private boolean isStopTimer = false;
	private boolean isTimeOut = true;
	private LocalBroadcastManager lbm;
	private GetScanResultReceiver receiverGetScanResult;
	private UITimerReceiver receiver;
	@StringRes(R.string.speed_start_text)
	String fastStartStr;
	/**
	 * Taken from the fragment arguments: a positive value is a remaining count to resume, while -1
	 * and 0 mean there is none.
	 */
	long calculateOddTime;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;

	@AfterViews
	void initView() {
		// Runs before setDataFromDB so the list loaded below reflects the update.
		dbHelper.updateMaskInfoScanDate(0);
		// lbm must exist before either receiver is registered and before startTimerService, which
		// sends through it.
		lbm = LocalBroadcastManager.getInstance(getActivity());
		registerBroadcastReceiver();
		registerGetScanResultReceiver();
		setDataFromDB();
		// Bundle.getLong returns 0 for a missing key, so an absent argument counts as no restored
		// time.
		calculateOddTime = getArguments().getLong("calculateOddTime");
		Log.i("tag", "calculateOddTime~~~" + calculateOddTime);
		// Only positive values resume the service; for example 600 sets oddtime to 600 and
		// broadcasts START_TIMER with 600.
		if (!(calculateOddTime == -1 || calculateOddTime == 0)) {
			if (calculateOddTime > 0) {
				oddtime = (int) calculateOddTime;
				startTimerService(oddtime);
			}
		}
		if (mUtils.getTimingState()) {
			tvPlayOrStop.setText(stopTimingStr);
			int currentIndex = mUtils.getCurrentIndex();
			if (currentIndex == -1) {
				currentIndex = 0;
			}
			MaskInfo data = datas.get(currentIndex);
			tvMaskName.setText(data.getMaskName());
			// getChildAt works because setEffectView always adds exactly 11 children, so
			// currentIndex must be 0..10.
			llMaskCover.getChildAt(currentIndex).setSelected(true);
			// With a restored count, oddtime is already positive and the rings redraw at once;
			// otherwise getOddTime waits for a TIME_OUT broadcast to set it.
			if (calculateOddTime > 0) {
				againTiming(data);
			} else {
				getOddTime(data);
			}
			// The restored count is used up; later starts begin a new count.
			calculateOddTime = 0;
		} else {
			// When idle, the TIME_OUT receiver is dropped and the first mask is shown at full
			// time; for example base 900 and user 300 give oddtime 1200.
			unregisterReceiverUtils();
			mUtils.setCurrentIndex(0);
			mUtils.saveCurrentMaskId(0);
			MaskInfo data = dbHelper.getMaskInfo(0);
			tvMaskName.setText(data.getMaskName());
			timeOuter = data.getBaseTime();
			timeInner = data.getTimeUser();
			oddtime = timeInner + timeOuter;
			initTimer();
		}
	}

	/**
	 * Lets onResume skip its first call, since initView has just set up the timer.
	 */
	int resumeCnt = 0;

	@Override
	public void onResume() {
		super.onResume();
		setDataFromDB();
		// On later resumes while idle, the time is reloaded from the current selection.
		if (!mUtils.getTimingState() && resumeCnt > 0) {
			setTime(mUtils.getCurrentIndex());
			initTimer();
		}
		resumeCnt++;
		int currentIndex = mUtils.getCurrentIndex();
		// An index of -1 means nothing is selected, so every marker is cleared; clearMarker walks
		// all 11 tags whatever its argument.
		if (currentIndex == -1) {
			clearMarker(11);
		} else {
			llMaskCover.getChildAt(currentIndex).setSelected(true);
		}
	}

	private void setDataFromDB() {
		datas = dbHelper.getAllMaskInfo();
		setEffectView();
	}

	private void setEffectView() {
		int selectMaskId = mUtils.getCurrentMaskId();
		final boolean isTiming = mUtils.getTimingState();
		// Rebuilds the row as one view per mask, capped at 11, followed by placeholders up to 11
		// in total; with 4 masks that gives 4 views and placeholders tagged 4..10.
		llMaskCover.removeAllViews();
		final int dataLen = datas.size();
		int effectViewCnt = dataLen > 11 ? 11 : dataLen;
		for (int i = 0; i < effectViewCnt; i++) {
			MaskInfo maskInfo = datas.get(i);
			final MaskCoverView mcView = new MaskCoverView(getActivity());
			// While timing, every mask except the one whose server id matches the saved mask id is
			// dimmed.
			if (isTiming && selectMaskId != maskInfo.getServerId()) {
				mcView.setAlpha(0.3f);
			}
			mcView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isTiming is captured when the row is built, so clicks do nothing while
					// timing until flushView rebuilds the row.
					if (!isTiming) {
						clearMarker(dataLen);
						v.setSelected(true);

						// The tag holds the list index; index 0 gets the fast-start label.
						int currentIndex = (Integer) mcView.getTag();
						mUtils.setCurrentIndex(currentIndex);
						if (currentIndex == 0) {
							tvPlayOrStop.setText(fastStartStr);
						} else {
							tvPlayOrStop.setText(startTimingStr);
						}
						setTime(currentIndex);
						initTimer();
					}
				}
			});
			mcView.setItem(maskInfo.getImgUrl());
			mcView.setTag(i);
			llMaskCover.addView(mcView, i);
		}
		// Placeholders get no click listener, so they cannot be selected.
		for (int i = dataLen; i < 11; i++) {
			MaskCoverView mcView = new MaskCoverView(getActivity());
			mcView.setTag(i);
			mcView.setItem("DEFAULT_IMAGE_URL");
			if (mUtils.getTimingState()) {
				mcView.setAlpha(0.3f);
			}
			llMaskCover.addView(mcView, i);
		}
	}

	private void clearMarker(final int dataLen) {
		for (int i = 0; i < 11; i++) {
			llMaskCover.findViewWithTag(i).setSelected(false);
			Log.i("tag", "clearMarker" + i);
		}
	}

	@Background
	void getOddTime(MaskInfo data) {
		while (oddtime <= 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		againTiming(data);
	}

	@UiThread
	void againTiming(MaskInfo data) {
		timeOuter = data.getBaseTime();
		timeInner = data.getTimeUser();
		if (mUtils.getIsAlreadyTest()) {
			if (oddtime >= timeInner) {
				initProgress(rpbIn, true, timeInner);
				initProgress(rpbOut, false, oddtime - timeInner);
				drawPrg(rpbOut, false);
			} else {
				initProgress(rpbIn, true, oddtime);
				drawPrg(rpbIn, true);
			}
		} else {
			initProgress(rpbOut, false, oddtime);
			drawPrg(rpbOut, false);
		}
	}

	private void setTime(int dataIndex) {
		// Treats -1 as the first mask and resets oddtime to the full user plus base time.
		if (dataIndex == -1) {
			dataIndex = 0;
		}
		MaskInfo data = datas.get(dataIndex);
		timeInner = data.getTimeUser();
		tvMaskName.setText(data.getMaskName());
		timeOuter = data.getBaseTime();
		oddtime = timeInner + timeOuter;
	}

	private void initTimer() {
		initProgress(rpbOut, false, timeOuter);
		initProgress(rpbIn, true, timeInner);
		tvOddTime.setText(tUtils.formatTime(oddtime));
	}

	@Click(R.id.tv_play_stop)
	void clockClick() {
		if (!mUtils.getTimingState()) {
			mUtils.setTimingState(true);
			isStopTimer = false;

			tvPlayOrStop.setText(stopTimingStr);
			drawPrg(rpbOut, false);

			if (calculateOddTime > 0) {
				startTimerService(oddtime);
			} else {
				mUtils.saveTimingStartTime();
				startTimerService(timeInner + timeOuter);
			}

			int currentIndex = mUtils.getCurrentIndex();
			if (currentIndex == -1) {
				currentIndex = 0;
			}
			// Writes the index back so a -1 is persisted as 0.
			mUtils.setCurrentIndex(currentIndex);
			// 记录当前使用的mask信息
			HashMap<String, String> effectParams = new HashMap<String, String>();
			// Index 0 is reported with a fixed label; other indexes are reported by number.
			effectParams.put("type", currentIndex == 0 ? "通用" : Integer.toString(currentIndex));
			Functions.onEvent("effect", effectParams);
			HashMap<String, String> maskNameParams = new HashMap<String, String>();
			maskNameParams.put("type", tvMaskName.getText().toString());
			Functions.onEvent("mask_name", maskNameParams);

			// flushView redims the row for the chosen mask, and the receiver is re-registered so
			// only one TIME_OUT receiver stays active.
			flushView(datas.get(currentIndex).getServerId(), currentIndex);
			unregisterReceiverUtils();
			registerBroadcastReceiver();
		} else {
			StopTimmingActivity_.intent(getActivity()).startForResult(101);
			aUtils.zoomInAnimation(getActivity());
		}
	}

	private void flushView(int maskId, int currentIndex) {
		// The mask id is saved before the rebuild because setEffectView reads it, and selection is
		// set afterwards because removeAllViews drops the old views.
		mUtils.saveCurrentMaskId(maskId);
		setEffectView();
		llMaskCover.getChildAt(currentIndex).setSelected(true);
	}

	@OnActivityResult(101)
	public void onResult(int resultCode) {
		if (resultCode == 102) {
			mUtils.setTimingState(false);
			if (mUtils.getCurrentMaskId() == 0) {
				tvPlayOrStop.setText(fastStartStr);
			} else {
				tvPlayOrStop.setText(startTimingStr);
			}
			tvOddTime.setText(tUtils.formatTime(timeInner + timeOuter));
			Intent intent = new Intent();
			intent.setAction("me.renvimex.brocast.STOP_TIMER");
			lbm.sendBroadcast(intent);
			unregisterReceiverUtils();
			isStopTimer = true;
			flushView(0, mUtils.getCurrentIndex());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterGetScanResultReceiver();
		unregisterReceiverUtils();
		// The rings' drawing loops end with the view they draw.
		isStopTimer = true;
	}

	@Background
	void updatePrgBg() {
		while (oddtime <= 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mUtils.getIsAlreadyTest()) {
			boolean isAtInner = false;
			int tempOddtimeIn = timeInner;
			if (oddtime <= timeInner) {
				tempOddtimeIn = oddtime;
				isAtInner = true;
			}
			initProgress(rpbIn, true, tempOddtimeIn);
			int tempOddtimeOut = 0;
			if (isAtInner) {
				initProgress(rpbOut, false, tempOddtimeOut);
				drawPrg(rpbIn, true);
			} else {
				tempOddtimeOut = oddtime - timeInner;
				initProgress(rpbOut, false, tempOddtimeOut);
				drawPrg(rpbOut, false);
			}
		} else {
			initProgress(rpbOut, false, oddtime);
			drawPrg(rpbOut, false);
		}
	}

	private void registerBroadcastReceiver() {
		// Each call creates a new receiver and overwrites the field, so callers unregister the
		// previous one first.
		receiver = new UITimerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("me.renvimex.brocast.TIME_OUT");
		lbm.registerReceiver(receiver, filter);
	}

	/**
	 * Each TIME_OUT carries the remaining seconds for the display; the run only finishes when both
	 * isTimeOut and isAutoTime are true.
	 */
	private class UITimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("me.renvimex.brocast.TIME_OUT".equals(action)) {
				Bundle bundle = intent.getExtras();
				oddtime = bundle.getInt("oddTime");
				tvOddTime.setText(tUtils.formatTime(oddtime));
				isTimeOut = bundle.getBoolean("isTimeOut");
				boolean isAutoTime = bundle.getBoolean("isAutoTime");
				if (isTimeOut && isAutoTime) {
					mUtils.setTimingState(false);
					if (mUtils.getCurrentMaskId() == 0) {
						tvPlayOrStop.setText(fastStartStr);
					} else {
						tvPlayOrStop.setText(startTimingStr);
					}
					unregisterReceiverUtils();
					flushView(0, mUtils.getCurrentIndex());
					// The first mask reports id 0. Any later index is collapsed to 1 to pick the
					// branch that stamps the mask's scan date, saves it, selects index 1 and
					// reloads the list.
					int maskId = 0;
					String completeTime = mUtils.getCurrentTime(true);
					int currentIndex = mUtils.getCurrentIndex();
					if (currentIndex > 0) {
						currentIndex = 1;
					} else {
						currentIndex = 0;
					}
					if (currentIndex == 1) {
						// 记录扫描到的mask数据
						MaskInfo data = datas.get(mUtils.getCurrentIndex());
						maskId = data.getServerId();
						data.setScanDate(new Date());
						dbHelper.addMaskInfo(data);
						dbHelper.updateMaskInfoScanDate(0);

						mUtils.setCurrentIndex(currentIndex);
						setDataFromDB();
					}
					// Online, the record is posted, and updateUserMaskRecord falls back to the
					// database if that fails; offline, it goes straight to the database.
					if (mUtils.isNetworkConnected()) {
						updateUserMaskRecord(maskId, completeTime);
					} else {
						saveUserMaskRecordToDB(maskId, completeTime);
					}
					tvOddTime.setText(tUtils.formatTime(timeInner + timeOuter));
					isStopTimer = true;
				}
			}
		}
	}

	private void startTimerService(int time) {
		// Sends the time in seconds under startTime; only receivers registered with this
		// in-process LocalBroadcastManager receive it.
		Intent mIntent = new Intent();
		mIntent.putExtra("startTime", time);
		mIntent.setAction("me.renvimex.brocast.START_TIMER");
		lbm.sendBroadcast(mIntent);
	}

	private void initProgress(RoundProgressBar rpb, boolean isInside, int newTime) {
		// Both rings share a width of 24; only the gradient colours differ between inner and
		// outer.
		rpb.setRoundWidth(24);
		if (isInside) {
			rpb.setColorStart(prgInStartColor);
			rpb.setColorEnd(prgInEndColor);
		} else {
			rpb.setColorStart(prgOutStartColor);
			rpb.setColorEnd(prgOutEndColor);
		}
		// Animate the progress to the new time (in milliseconds)
		ChangePrg(rpb, newTime * 1000);
	}

	@Background
	void ChangePrg(RoundProgressBar rpb, float rpbTargetProgress) {
		int animationTime = 300;
		int sleepTime = 20;
		int countNum = animationTime / sleepTime;
		float rpbPrePrg = (rpbTargetProgress - rpb.getProgress()) / countNum;
		while (countNum > 0) {
			rpb.setProgress(Math.abs(rpb.getProgress() + rpbPrePrg));
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			countNum--;
		}
	}

	// Starts once ChangePrg's 300 ms animation has raised the ring, so the count runs from there.
	@Background(delay = 300)
	void drawPrg(RoundProgressBar rpb, boolean isInnerPrg) {
		int sleepTime = 1000;
		int prePrg = 1000;
		continuityDrawPrg(rpb, sleepTime, prePrg);
		if (!isInnerPrg) {
			continuityDrawPrg(rpbIn, sleepTime, prePrg);
		}
	}

	private void continuityDrawPrg(RoundProgressBar rpb, int sleepTime, int prePrg) {
		// Subtracts 1000 ms each second and re-reads progress on every pass; starting from 5000 it
		// sets 4000 down to 0, then stops when the next value would be -1000.
		float currentPrg = rpb.getProgress() - prePrg;
		while (!isStopTimer && currentPrg >= 0) {
			rpb.setProgress(currentPrg);
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			currentPrg = rpb.getProgress() - prePrg;
		}
	}

	@Background
	void uploadUserMaskLib(String maskId) {
		mNetHandler.postUserMaskLib(mUtils.loadUserInfo().getSign(), maskId, mUtils.getCurrentTime(true));
	}

	// 注册扫描二维码结果接收广播器
	public void registerGetScanResultReceiver() {
		// Listens for the three scan outcomes sent by the scanner.
		receiverGetScanResult = new GetScanResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("me.renvimex.brocast.GET_SCAN_RESULT_OK");
		filter.addAction("me.renvimex.brocast.GET_SCAN_RESULT_ONLY_SAVE_TO_DB");
		filter.addAction("me.renvimex.brocast.GET_SCAN_RESULT_FAILED");
		lbm.registerReceiver(receiverGetScanResult, filter);
	}

	// 反注册广播
	private void unregisterGetScanResultReceiver() {
		// Logs instead of propagating an IllegalArgumentException from unregistering.
		try {
			lbm.unregisterReceiver(receiverGetScanResult);
		} catch (IllegalArgumentException e) {
			Log.i("info", "Receiver not Registered!");
		}
	}

	@Background
	void updateUserMaskRecord(int maskId, String completeTime) {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("sign", mUtils.loadUserInfo().getSign());
		params.add("maskUserRecords[0].maskDetail.id", maskId + "");
		params.add("maskUserRecords[0].start_time", completeTime);
		BaseResult result = mNetHandler.postUserMaskRecord(params);
		if (result == null) {
			saveUserMaskRecordToDB(maskId, completeTime);
		} else {
			if (Net.RESPONSE_ERROR.equals(result.getStatus().getCode())) {
				saveUserMaskRecordToDB(maskId, completeTime);
			}
		}
	}

	private void saveUserMaskRecordToDB(int maskId, String completeTime) {
		// Persists the completion time and mask id as a local UserMaskRecord.
		UserMaskRecord userMaskRecord = new UserMaskRecord();
		userMaskRecord.setStartTime(completeTime);
		userMaskRecord.setMaskDetailId(maskId);
		dbHelper.addUserMaskRecord(userMaskRecord);
	}

	private class GetScanResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!mUtils.getTimingState()) {
				if ("me.renvimex.brocast.GET_SCAN_RESULT_OK".equals(action)) {
					mUtils.setCurrentIndex(1);
					flushMaskView(1);
					tvPlayOrStop.setText(startTimingStr);
				} else if ("me.renvimex.brocast.GET_SCAN_RESULT_FAILED".equals(action)) {
					mUtils.setCurrentIndex(0);
					timeInner = dbHelper.getMaskInfo(0).getTimeUser();
					timeOuter = 900;
					oddtime = timeInner + timeOuter;
				}
				initTimer();
			}
			if ("me.renvimex.brocast.GET_SCAN_RESULT_OK".equals(action)) {
				uploadUserMaskLib(datas.get(1).getServerId() + "");
			} else if ("me.renvimex.brocast.GET_SCAN_RESULT_ONLY_SAVE_TO_DB".equals(action)) {
				int currentIndex = mUtils.getCurrentIndex();
				if (currentIndex > 0) {
					List<MaskInfo> datas = dbHelper.getAllMaskInfo();
					int curMaskId = mUtils.getCurrentMaskId();
					int len = datas.size();
					for (int i = 0; i < len; i++) {
						if (curMaskId == datas.get(i).getServerId()) {
							currentIndex = i;
							break;
						}
					}
				}
				mUtils.setCurrentIndex(currentIndex);
				flushMaskView(currentIndex);
				uploadUserMaskLib(datas.get(1).getServerId() + "");
			}
		}

		private void flushMaskView(int currentIndex) {
			// Reloads before selecting and calling setTime, since both read the rebuilt views and
			// list.
			dbHelper.updateMaskInfoScanDate(0);
			setDataFromDB();
			llMaskCover.getChildAt(currentIndex).setSelected(true);
			setTime(currentIndex);
		}
	}

	private void unregisterReceiverUtils() {
		// Logs instead of propagating an IllegalArgumentException, for example when the receiver
		// was already removed.
		try {
			lbm.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Log.i("info", "Receiver not Registered!");
		}
	}
}
