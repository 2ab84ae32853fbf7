/*
 * Drives the mask timer under Robolectric through the main screen, the stop confirmation screen
 * and the timer service, and checks how a count ends. One test lets the 2-second mask 'short'
 * finish after the main screen is destroyed, then checks the time-out screen and the stored masks.
 * One stops and restarts a count at once and expects only one time-out. One creates the service
 * during a count with music muted and expects a reminder that its OK button closes.
 */
package me.renvimex.masktime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskTimeActivity_;
import me.renvimex.masktime.activity.StopTimmingActivity_;
import me.renvimex.masktime.activity.TimeOutActivity_;
import me.renvimex.masktime.fragment.ClockTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class TimerServiceTest extends ClockTestBase {

	@Test
	public void countEndingWithTheAppClosedShowsTheMaskAsDone() throws Exception {
		// 'short' is dated a day (86400000 ms) earlier than 'newer' and has the far shorter time,
		// 2 against 1200.
		storeMask(1, "short", 2, new Date(System.currentTimeMillis() - 86400000L));
		storeMask(2, "newer", 1200, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		slot(2).performClick();
		main.findViewById(R.id.tv_play_stop).performClick();
		// Pausing, stopping and destroying the main screen leaves the count to end with no screen
		// open.
		mainController.pause().stop().destroy();

		Intent timeOut = awaitTimeOut();
		assertEquals(226, timeOut.getIntExtra("showWhichView", 0));
		assertEquals("short", db.getAllMaskInfo().get(1).getMaskName());
		assertEquals(1, mUtils.getCurrentIndex());
		Activity done = Robolectric.buildActivity(TimeOutActivity_.class, timeOut).setup().get();
		assertEquals("short的计时已结束，请取下面膜",
				((TextView) done.findViewById(R.id.tv_timing_complete_content)).getText().toString());
	}

	@Test
	public void startingAgainRightAfterAStopCountsOnceAndEndsOnce() throws Exception {
		storeMask(1, "short", 4, new Date());
		openMain(MaskTimeActivity_.intent(app).get());
		slot(1).performClick();
		main.findViewById(R.id.tv_play_stop).performClick();
		// Stop, yes, and start again before the service's next tick.
		main.findViewById(R.id.tv_play_stop).performClick();
		// The stop press asks for confirmation through StopTimmingActivity; the test builds it
		// from the captured intent, presses its stop button and hands its result code back to the
		// main screen.
		ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		Activity yes = Robolectric.buildActivity(StopTimmingActivity_.class, ask.intent).setup().get();
		yes.findViewById(R.id.tv_stop).performClick();
		shadowOf(main).receiveResult(ask.intent, shadowOf(yes).getResultCode(), null);
		main.findViewById(R.id.tv_play_stop).performClick();

		awaitTimeOut();
		// The wait after the first time-out, plus an idle main looper, gives any second count
		// still running time to reach its end; no second time-out may start.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(startedTimeOut());
	}

	@Test
	public void runningCountWithTheMusicMutedShowsTheReminder() throws Exception {
		mUtils.setTimingState(true);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		Robolectric.buildService(TimerService_.class).create();

		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(remind.isShowing());
		assertEquals(app.getString(R.string.mute_music_text),
				((TextView) remind.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, remind.findViewById(R.id.tv_title_mute).getVisibility());
		remind.findViewById(R.id.tv_ok).performClick();
		assertFalse(remind.isShowing());
	}
}
