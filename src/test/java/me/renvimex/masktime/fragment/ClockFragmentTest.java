/*
 * Runs the clock on the main screen end to end through ClockTestBase: masks are stored, the timer
 * service and main screen are opened, and slots, the play/stop button, the two rings and the
 * remaining-time text are read back. The tests cover picking a mask, a count that runs out into
 * the award screen, stopping through the confirmation dialog, records that are refused or made
 * offline and uploaded later, and counts resumed after a restart or after the main screen was
 * destroyed. The count runs on real time, so the tests poll with waitFor and read the back end's
 * request log through requests() and last().
 */
package me.renvimex.masktime.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.LoginActivity_;
import me.renvimex.masktime.activity.MaskTimeActivity_;
import me.renvimex.masktime.activity.StopTimmingActivity_;
import me.renvimex.masktime.activity.TimeOutActivity_;
import me.renvimex.masktime.activity.WelcomeActivity_;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.widget.RoundProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

public class ClockFragmentTest extends ClockTestBase {

	private RoundProgressBar ring(int id) {
		// main is set by openMain, so ring() works only after that call.
		return (RoundProgressBar) main.findViewById(id);
	}

	/** The remaining time the clock shows, in seconds; MAX_VALUE before it shows one. */
	private int oddSeconds() {
		// The text is empty before the first tick; returning MAX_VALUE keeps checks such as
		// oddSeconds() < 4 false until a time is shown.
		if (text(R.id.tv_odd_time).isEmpty()) {
			return Integer.MAX_VALUE;
		}
		String[] mmss = text(R.id.tv_odd_time).split(":");
		// For "mm:ss", for example "16:00", this gives 16 * 60 + 0 = 960.
		return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
	}

	private int commits() {
		// Counts every upload request the back end has recorded during this test.
		return requests("/commitMaskRecord").size();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedMaskShowsItsNameTimeAndRings() throws Exception {
		// A common time addition of 60 s is added to the general mask's 900 s, which gives the
		// 16:00 checked below.
		mUtils.saveTimeAdditionCommon(60);
		storeMask(1, "玻尿酸水润保湿面膜", 1200, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		// Slot 0, the general mask, is picked by default.
		assertEquals("通用功效", text(R.id.masktime_activity_mask_name));
		assertEquals("16:00", text(R.id.tv_odd_time));
		assertEquals("快速开始", text(R.id.tv_play_stop));
		// Ring progress is in milliseconds: the outer ring holds the 900 s base as 900000 and the
		// inner ring holds the 60 s addition as 60000.
		waitFor(() -> ring(R.id.round_prg_bar_out).getProgress() == 900000f
				&& ring(R.id.round_prg_bar_in).getProgress() == 60000f);
		// The outer ring's track is transparent; its arc (a quarter, from the top) is drawn opaque.
		RoundProgressBar out = ring(R.id.round_prg_bar_out);
		// Drawing the view into an ARGB bitmap makes pixel alpha readable; the NATIVE graphics
		// mode is what rasterises it.
		Bitmap drawn = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
		out.draw(new Canvas(drawn));
		// The sample radius sits 10 px inside half the width. 0.7071 is sin 45°, so the first
		// pixel lies 45° clockwise from the top, inside the quarter arc, and the second lies at
		// the left, on the track.
		int edge = out.getWidth() / 2 - 10;
		assertEquals(255, Color.alpha(drawn.getPixel(out.getWidth() / 2 + (int) (edge * 0.7071f),
				out.getHeight() / 2 - (int) (edge * 0.7071f))));
		assertEquals(0, Color.alpha(drawn.getPixel(out.getWidth() / 2 - edge, out.getHeight() / 2)));

		// Mask 1 is 1200 s with no addition, so the outer ring fills to 1200000 and the inner ring
		// empties.
		slot(1).performClick();
		assertTrue(slot(1).isSelected());
		assertFalse(slot(0).isSelected());
		assertEquals("玻尿酸水润保湿面膜", text(R.id.masktime_activity_mask_name));
		assertEquals("20:00", text(R.id.tv_odd_time));
		assertEquals("开始计时", text(R.id.tv_play_stop));
		waitFor(() -> ring(R.id.round_prg_bar_out).getProgress() == 1200000f
				&& ring(R.id.round_prg_bar_in).getProgress() == 0f);

		// Going back to slot 0 restores the general mask's name, its 16:00 and the quick-start
		// text.
		slot(0).performClick();
		assertEquals("通用功效", text(R.id.masktime_activity_mask_name));
		assertEquals("16:00", text(R.id.tv_odd_time));
		assertEquals("快速开始", text(R.id.tv_play_stop));
	}

	@Test
	public void countdownEndsInTheAwardAndMovesTheMaskNextToTheGeneralOne() throws Exception {
		// A logged-in user, so the back end accepts the record upload when the count ends.
		registerDevice(LoginType.PHONE);
		// Scanned a day ago, this 4 s mask sorts after mask 2, so it sits in slot 2.
		storeMask(1, "short", 4, new Date(System.currentTimeMillis() - 86400000L));
		storeMask(2, "newer", 1200, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		slot(2).performClick();
		main.findViewById(R.id.tv_play_stop).performClick();
		assertEquals("停止计时", text(R.id.tv_play_stop));
		assertTrue(mUtils.getTimingState());
		// While counting, the other slots are dimmed to 0.3 alpha and the picked slot stays at 1.
		assertEquals(0.3f, slot(0).getAlpha(), 0);
		assertEquals(1f, slot(2).getAlpha(), 0);
		// the stop dialog left open closes itself when the time runs out
		main.findViewById(R.id.tv_play_stop).performClick();
		Activity stop = Robolectric.buildActivity(StopTimmingActivity_.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		// The test waits until under 4 s remain, so the count runs out while the dialog is open.
		waitFor(() -> oddSeconds() < 4);

		Intent timeOut = awaitTimeOut();
		// The service opens the award view with showWhichView set to 224.
		assertEquals(224, timeOut.getIntExtra("showWhichView", 0));
		waitFor(stop::isFinishing);
		assertEquals("开始计时", text(R.id.tv_play_stop));
		// After the end, the time resets to the mask's full 00:04.
		assertEquals("00:04", text(R.id.tv_odd_time));
		// The mask just used moves to index 1, right after the general mask.
		assertEquals("short", db.getAllMaskInfo().get(1).getMaskName());
		assertEquals(1f, slot(0).getAlpha(), 0);
		waitFor(() -> commits() == 1);
		assertEquals("1", last("/commitMaskRecord").params.get("maskUserRecords[0].maskDetail.id"));
		// The uploaded record names mask 1, and the local record table is emptied after the
		// upload.
		assertTrue(db.getAllUserMaskRecord().isEmpty());

		Activity award = Robolectric.buildActivity(TimeOutActivity_.class, timeOut).setup().get();
		// The award is 5 points, and the same 5 points are added to the stored score.
		assertEquals("恭喜获得5积分", ((TextView) award.findViewById(R.id.tv_award_explain)).getText().toString());
		assertEquals(5f, mUtils.getScore(), 0);
		award.findViewById(R.id.btn_ok).performClick();
		assertTrue(award.isFinishing());
	}

	@Test
	public void stopAsksFirstThenEndsTheCountWithoutAnAward() throws Exception {
		openMain(MaskTimeActivity_.intent(app).get());
		// No mask is stored, so the general mask's 900 s fills the outer ring.
		waitFor(() -> ring(R.id.round_prg_bar_out).getProgress() == 900000f);
		main.findViewById(R.id.tv_play_stop).performClick();
		// The test waits until the count has actually ticked before asking to stop.
		waitFor(() -> ring(R.id.round_prg_bar_out).getProgress() < 899000f && oddSeconds() < 900);

		main.findViewById(R.id.tv_play_stop).performClick();
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		// The stop dialog is opened with request code 101.
		assertEquals(101, ask.requestCode);
		ActivityController<StopTimmingActivity_> closed = Robolectric.buildActivity(StopTimmingActivity_.class,
				ask.intent).setup();
		Activity no = closed.get();
		// tv_no_stop finishes the dialog without stopping the count.
		no.findViewById(R.id.tv_no_stop).performClick();
		assertTrue(no.isFinishing());
		closed.pause().stop().destroy();
		// The closed dialog no longer waits for the count's end.
		assertFalse(LocalBroadcastManager.getInstance(app)
				.sendBroadcast(new Intent("me.renvimex.brocast.STOP_TIMING_TIP")));
		// The dialog's result is handed back as Android would; the count keeps running.
		shadowOf(main).receiveResult(ask.intent, shadowOf(no).getResultCode(), null);
		assertTrue(mUtils.getTimingState());
		assertEquals("停止计时", text(R.id.tv_play_stop));

		confirmStop();
		assertFalse(mUtils.getTimingState());
		assertEquals("快速开始", text(R.id.tv_play_stop));
		// Stopping resets the display to the full 15:00 (900 s), opens no award screen and uploads
		// nothing.
		assertEquals("15:00", text(R.id.tv_odd_time));
		assertNull(startedTimeOut());
		assertEquals(0, commits());
	}

	@Test
	public void countsRefusedOrOfflineAreKeptAndUploadedWhenTheNetworkReturns() throws Exception {
		// A 2 s mask, with no account registered yet.
		storeMask(1, "short", 2, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		slot(1).performClick();
		// no account yet: the back end refuses the record
		main.findViewById(R.id.tv_play_stop).performClick();
		Activity prompt = Robolectric.buildActivity(TimeOutActivity_.class, awaitTimeOut()).setup().get();
		prompt.findViewById(R.id.tv_to_login_dialog).performClick();
		Intent login = shadowOf(prompt).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		// The login opened from the award screen carries a "from" extra of 245.
		assertEquals(245, login.getIntExtra("from", 0));
		assertEquals(0f, mUtils.getScore(), 0);
		// The refused record is kept locally after one upload attempt.
		waitFor(() -> db.getAllUserMaskRecord().size() == 1);
		assertEquals(1, commits());

		main.findViewById(R.id.tv_play_stop).performClick();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The network is cut before the second count ends, so its record is stored and no new
		// request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		awaitTimeOut();
		waitFor(() -> db.getAllUserMaskRecord().size() == 2);
		assertEquals(1, db.getAllUserMaskRecord().get(1).getMaskDetailId());
		assertEquals(1, commits());

		String started = db.getAllUserMaskRecord().get(1).getStartTime();
		// Registering now lets the next upload be accepted.
		registerDevice(LoginType.NONE);
		shadowOf(cm).setActiveNetworkInfo(net);
		// Two changes come in before the upload runs, and the clock stores a record meanwhile.
		List<Runnable> held = new ArrayList<Runnable>();
		// BackgroundExecutor queues tasks into held instead of running them, so work started by
		// both broadcasts waits.
		BackgroundExecutor.setExecutor(held::add);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers both broadcasts, so their tasks are queued.
		shadowOf(Looper.getMainLooper()).idle();
		UserMaskRecord meanwhile = new UserMaskRecord();
		meanwhile.setMaskDetailId(1);
		meanwhile.setStartTime(started);
		// This record is added after the uploads were queued but before they run, with the same
		// start time as a stored record.
		db.addUserMaskRecord(meanwhile);
		releaseHeld(held);
		waitFor(() -> db.getAllUserMaskRecord().size() == 1);
		// Two network changes produce only one new upload request, and one record is still stored
		// afterwards.
		assertEquals(2, commits());
		backend.BackendServer.Request upload = last("/commitMaskRecord");
		// The upload carries the sign stored by registerDevice.
		assertEquals(mUtils.getUserSign(), upload.params.get("sign"));
		assertEquals("1", upload.params.get("maskUserRecords[1].maskDetail.id"));
		assertEquals(started, upload.params.get("maskUserRecords[1].start_time"));
	}

	@Test
	public void countRestoredAfterARestartGoesOnAndTheNextStartIsNew() throws Exception {
		registerDevice(LoginType.NONE);
		storeMask(1, "short", 14, new Date());
		// These calls seed the preferences as if a count on mask 1, at slot index 1, was running
		// when the app closed; the start time is saved as now.
		mUtils.setTimingState(true);
		mUtils.saveCurrentMaskId(1);
		mUtils.setCurrentIndex(1);
		mUtils.saveTimingStartTime();
		String restoredStart = mUtils.getTimingStartTime();
		// One second passes, so less than the 14 s remains.
		Thread.sleep(1000);
		Robolectric.buildActivity(WelcomeActivity_.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		final long left = next[0].getLongExtra("calculateOddTime", 0);
		// The launcher passes the remaining seconds in calculateOddTime; 14 s minus about 1 s
		// gives a value between 0 and 14.
		assertTrue(left > 0 && left < 14);

		openMain(next[0]);
		assertEquals("short", text(R.id.masktime_activity_mask_name));
		assertEquals("停止计时", text(R.id.tv_play_stop));
		// the ring goes on from what is left
		waitFor(() -> oddSeconds() < left && ring(R.id.round_prg_bar_out).getProgress() < (left - 1) * 1000f);
		confirmStop();
		// After the stop, the display shows the full 00:14 again.
		assertEquals("00:14", text(R.id.tv_odd_time));

		main.findViewById(R.id.tv_play_stop).performClick();
		// a new count: the full time, and its own start time
		waitFor(() -> oddSeconds() == 13);
		assertFalse(restoredStart.equals(mUtils.getTimingStartTime()));
		confirmStop();
	}

	@Test
	public void countGoingOnWhileTheAppWasLeftShowsAgainOnReturn() throws Exception {
		storeMask(1, "short", 60, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		slot(1).performClick();
		main.findViewById(R.id.tv_play_stop).performClick();
		// The main screen is destroyed while the count goes on in the service.
		mainController.pause().stop().destroy();

		Robolectric.buildActivity(WelcomeActivity_.class).setup();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertTrue(next[0].getBooleanExtra("isInTime", false));
		// With the count still running, the launcher sets isInTime and passes -1 instead of a
		// remaining time.
		assertEquals(-1, next[0].getLongExtra("calculateOddTime", 0));
		mainController = Robolectric.buildActivity(MaskTimeActivity_.class, next[0]).setup();
		main = mainController.get();
		assertEquals("short", text(R.id.masktime_activity_mask_name));
		assertEquals("停止计时", text(R.id.tv_play_stop));
		// The progress must be above 0 and below 59000, so the ring shows a count that has moved
		// on.
		waitFor(() -> oddSeconds() < 59 && ring(R.id.round_prg_bar_out).getProgress() > 0
				&& ring(R.id.round_prg_bar_out).getProgress() < 59000f);
		confirmStop();
	}
}
