/*
 * Runs a countdown in seconds that ticks once a second in the background and reports each tick
 * over local broadcasts. A START_TIMER broadcast with a startTime extra sets the static counter,
 * replaces any running Timer and takes a partial wake lock. On each tick MyTask broadcasts
 * TIME_OUT with the remaining seconds. When the count reaches zero, or a STOP_TIMER broadcast has
 * arrived, it broadcasts again with isTimeOut true and stops the timer. Only a count that ends on
 * its own closes the mute dialog, notifies StopTimmingActivity_ and opens TimeOutActivity_. When
 * the app is not running it also stores a scan record first. At creation it schedules a check of
 * the music volume.
 */
package me.renvimex.masktime.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.TimeOutActivity_;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class TimerService extends Service {
	private LocalBroadcastManager lbm;
	AlertDialog mDialog;
	/**
	 * Static, so the remaining seconds are shared across instances. It is set from startTime, or
	 * to -1 when that extra is missing, and -1 ends the count on the first tick.
	 */
	private static int timing;
	boolean isTimeOut = false;// 是否已经超时
	private Intent mIntent = new Intent();
	/**
	 * Set by STOP_TIMER and cleared by each START_TIMER. While it is set, the next tick ends the
	 * count even if seconds remain.
	 */
	private boolean isStopBroadcast = false;
	/**
	 * Decides whether the end of a count runs the time-out screens. STOP_TIMER clears it, and any
	 * tick that finds the count at zero or below sets it back to true.
	 */
	private boolean isAutoTime = true;
	/**
	 * Static like timing, so stopTimer and setWakeLock act on the single shared timer and wake
	 * lock.
	 */
	private static Timer mTimer;
	private static PowerManager.WakeLock mWakeLock;
	private StartTimerReceiver receiverStart;
	private StopTimerReceiver receiverStop;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	
	/**
	 * Set to true when the volume check runs; cleared when the dialog's OK button is tapped or
	 * STOP_TIMER arrives.
	 */
	private boolean isMuteRemind = false;
	@Override
	public void onCreate() {
		super.onCreate();
		lbm = LocalBroadcastManager.getInstance(TimerService.this);
		receiverStart = new StartTimerReceiver();
		IntentFilter filterStart = new IntentFilter("me.renvimex.brocast.START_TIMER");
		lbm.registerReceiver(receiverStart, filterStart);
		receiverStop = new StopTimerReceiver();
		IntentFilter filterStop = new IntentFilter("me.renvimex.brocast.STOP_TIMER");
		lbm.registerReceiver(receiverStop, filterStop);
		if(!isMuteRemind){
			getMusicVolume();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Runs off the main thread two seconds after it is requested. When the timing state is on and
	 * the music stream volume is 0, it asks for the mute warning dialog.
	 */
	@Background(delay=2000)
	void getMusicVolume(){
			isMuteRemind = true;
			if (mUtils.getTimingState()) {
				int current = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
				if (current == 0) {
					showDialog(getResources().getString(R.string.mute_music_text));
				}
			}			
	
	}

	/**
	 * Runs on the main thread. TYPE_SYSTEM_ALERT gives the dialog its own window, because a
	 * Service context has no activity window for a normal dialog.
	 */
	@UiThread
	void showDialog(String text) {
		mDialog = new AlertDialog.Builder(TimerService.this).create();
		mDialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();

		// The layout is set on the window after show(), once the dialog has built its default
		// content, so dialog_remind2 replaces that content.
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.dialog_remind2);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_title_mute);
		// The mute title line is hidden while the app is reported as running.
		if(mUtils.judgeAppIsRunning()){
			tvTitle.setVisibility(View.GONE);
		}
		TextView tvContent = (TextView) window.findViewById(R.id.tv_content);
		TextView tvOK = (TextView) window.findViewById(R.id.tv_ok);
		tvContent.setText(text);

		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// Clearing the flag means the next volume check is not skipped.
				isMuteRemind = false;
			}
		});
	}

	/**
	 * One Intent is reused and its extras are overwritten on each call; each broadcast gets a copy,
	 * since delivery comes later on the main thread. oddTime is the remaining seconds before this
	 * tick's decrement.
	 */
	private void sendTimeOutBroadcast(boolean isTimeOut) {
		// 发送计时状态的广播
		mIntent.putExtra("oddTime", timing);
		mIntent.putExtra("isTimeOut", isTimeOut);
		mIntent.putExtra("isAutoTime", isAutoTime);
		mIntent.setAction("me.renvimex.brocast.TIME_OUT");
		lbm.sendBroadcast(new Intent(mIntent));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both receivers that onCreate registered with the local broadcast manager.
		lbm.unregisterReceiver(receiverStop);
		lbm.unregisterReceiver(receiverStart);
	}

	/**
	 * Acquires only once: while mWakeLock is non-null, later calls keep it. The partial lock
	 * keeps the CPU running so the timer keeps ticking with the screen off.
	 */
	private void setWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "timerService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * Cancels and drops the shared timer, then releases the wake lock. Each step is guarded by a
	 * null check, so a second call does nothing.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		releaseWakeLock();
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	private class StartTimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			timing = intent.getIntExtra("startTime", -1);// 默认为-1
			isStopBroadcast = false;
			// A count still running ends here, so one task alone counts down.
			stopTimer();
			// A daemon Timer does not keep the process alive. The first tick runs at once, then
			// one runs every 1000 ms.
			mTimer = new Timer(true);
			mTimer.schedule(new MyTask(), 0, 1000);
			setWakeLock();
		}
	}

	/**
	 * With startTime 3, the ticks broadcast oddTime 3, 2 and 1 with isTimeOut false, decrementing
	 * after each broadcast. The fourth tick finds 0, broadcasts oddTime 0 once with false and once
	 * with true, runs the end-of-count work and stops the timer.
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			sendTimeOutBroadcast(false);
			if (timing > 0 && !isStopBroadcast) {
				timing--;
			} else {
				if(timing<=0){
					isAutoTime = true;
				}
				// Carries the current isAutoTime value, so receivers can tell a finished count
				// from a stopped one.
				sendTimeOutBroadcast(true);
				if(isAutoTime){
					try{
						// If cancel throws, the exception is only logged and the rest of the
						// end-of-count work still runs.
						mDialog.cancel();
					}catch(Exception e){
						Log.i("exception","Dialog is already closed！");
					}
					// The tip broadcast goes out only when mUtils reports StopTimmingActivity_ as
					// running.
					boolean isStopTimmingRunning = mUtils
							.judgeActivityIsRunning("me.renvimex.masktime.activity.StopTimmingActivity_");
					if (isStopTimmingRunning) {// StopTimmingActivity打开
						Intent intentStop = new Intent();
						intentStop
								.setAction("me.renvimex.brocast.STOP_TIMING_TIP");
						lbm.sendBroadcast(intentStop);
					}
					// The current mask record is read, given the current date as its scan date and
					// added again as a new record before updateMaskInfoScanDate(0) runs. The
					// current index becomes 0 for mask id 0 and 1 for any other id, and the timing
					// state is turned off.
					if (!mUtils.judgeAppIsRunning()) {// 没打开app,往数据库里存一条扫描信息
						int currentMaskId = mUtils.getCurrentMaskId();
						MaskInfo data = dbHelper
								.getMaskInfo(currentMaskId);
						data.setScanDate(new Date());
						String maskName = data.getMaskName();
						dbHelper.addMaskInfo(data);
						dbHelper.updateMaskInfoScanDate(0);
						if (currentMaskId == 0) {
							mUtils.setCurrentIndex(0);
						} else {
							mUtils.setCurrentIndex(1);
						}
                        mUtils.setTimingState(false);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                        // context. The showWhichView value is 226 on this path, 224 when the app
                        // is running and the user is logged in, and 225 when the app is running
                        // and no one is logged in.
                        TimeOutActivity_.intent(getApplicationContext()).flags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                .maskName(maskName).showWhichView(226).start();
                    } else {// 打开
						if (mUtils.loadUserInfo().getLoginType() != LoginType.NONE) {// 已登录
							TimeOutActivity_.intent(getApplicationContext()).flags(
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    .showWhichView(224).start();
                        } else {// 未登录
                            TimeOutActivity_.intent(getApplicationContext()).flags(
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                    .showWhichView(225).start();
                        }
                    }
				}
				// Runs on every end of the count, whether or not the time-out work ran, so the
				// task stops and the wake lock is released.
				stopTimer();
			}
		}

	}

	private class StopTimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter already admits only STOP_TIMER.
			if (intent.getAction().equals("me.renvimex.brocast.STOP_TIMER")) {
				isStopBroadcast = true;
				isAutoTime = false;
				isMuteRemind = false;
			}

		}
	}
}
