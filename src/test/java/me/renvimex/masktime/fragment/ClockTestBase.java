package me.renvimex.masktime.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskTimeActivity_;
import me.renvimex.masktime.activity.StopTimmingActivity_;
import me.renvimex.masktime.activity.TimeOutActivity_;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.service.TimerService_;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The clock as the app joins it: the timer service the start creates, the main screen, masks in
 * the library.
 */
public abstract class ClockTestBase extends AppTestBase {

	protected DBHelper db;
	protected MaskTimeUtil mUtils;
	protected ActivityController<MaskTimeActivity_> mainController;
	protected MaskTimeActivity_ main;

	@Before
	public void notTheFirstStart() {
		db = DBHelper_.getInstance_(app);
		mUtils = MaskTimeUtil_.getInstance_(app);
		mUtils.saveStartCnt(1);
		// a device plays raw/timeup; Robolectric's player must be told what the source holds
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
				+ "/" + R.raw.timeup), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** A count a failed test left running ends here, so it reaches no later test. */
	@After
	public void endTheCount() throws Exception {
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		if (lock != null && lock.isHeld()) {
			LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("me.renvimex.brocast.STOP_TIMER"));
			waitFor(() -> !lock.isHeld());
		}
	}

	/** A mask of a few seconds in the library, last used at the given time. */
	protected void storeMask(int serverId, String name, int seconds, Date scanDate) {
		MaskInfo mask = new MaskInfo();
		mask.setServerId(serverId);
		mask.setMaskName(name);
		mask.setBaseTime(seconds);
		mask.setScanDate(scanDate);
		db.addMaskInfo(mask);
	}

	/** Registers this device with the back end; PHONE stands for a logged-in user. */
	protected void registerDevice(LoginType type) {
		mUtils.saveUserInfo(NetHandler_.getInstance_(app).UploadDeviceToken("device-1").getUserInfo(), type);
	}

	/** Creates the timer service as the app's start does, then opens the main screen. */
	protected void openMain(Intent intent) {
		Robolectric.buildService(TimerService_.class).create();
		mainController = Robolectric.buildActivity(MaskTimeActivity_.class, intent).setup();
		main = mainController.get();
	}

	protected String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	protected View slot(int index) {
		return ((ViewGroup) main.findViewById(R.id.ll_mask_cover)).getChildAt(index);
	}

	/** The TimeOutActivity started since the last call, or null. */
	protected Intent startedTimeOut() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent().getClassName().equals(TimeOutActivity_.class.getName())) {
				return next;
			}
		}
		return null;
	}

	/** Waits for the count to end and returns the TimeOutActivity the service opened. */
	protected Intent awaitTimeOut() throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = startedTimeOut()) != null && !mUtils.getTimingState());
		return found[0];
	}

	/** Stop on the clock, then "yes" in the dialog; waits until the service lets its wake lock go. */
	protected void confirmStop() throws Exception {
		main.findViewById(R.id.tv_play_stop).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		Activity yes = Robolectric.buildActivity(StopTimmingActivity_.class, ask.intent).setup().get();
		yes.findViewById(R.id.tv_stop).performClick();
		// the ticks sent so far reach the clock first, as they would while the dialog is open
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).receiveResult(ask.intent, shadowOf(yes).getResultCode(), null);
		waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
