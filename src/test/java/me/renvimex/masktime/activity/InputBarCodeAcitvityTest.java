/*
 * Tests manual barcode entry reached from the scanner screen: from the clock a known code opens
 * the result pager and an unknown one the not-found screen, while from the upload entry only
 * unknown codes pass. Each screen is built from the intent its predecessor started; main and
 * scanner are kept in fields so tests can check them after the flow. Whether a code is known is
 * decided by the test back end.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.signIn;
import static me.renvimex.masktime.activity.FindScreens.text;
import static me.renvimex.masktime.activity.FindScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InputBarCodeAcitvityTest extends AppTestBase {

	private MaskTimeActivity_ main;
	private ScanBarCodeActivity_ scanner;

	/** Opens the clock's scanner, its manual entry, and submits the code typed there. */
	private Intent enterFromTheClock(String code) throws Exception {
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		main.findViewById(R.id.btn_scan_barcode).performClick();
		return enter(shadowOf(main).getNextStartedActivity(), code);
	}

	private Intent enter(Intent scan, String code) throws Exception {
		scanner = Robolectric.buildActivity(ScanBarCodeActivity_.class, scan).setup().get();
		scanner.findViewById(R.id.btnSubmit).performClick();
		final InputBarCodeAcitvity_ input = Robolectric.buildActivity(InputBarCodeAcitvity_.class,
				shadowOf(scanner).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.editText)).setText(code);
		input.findViewById(R.id.btnSubmit).performClick();
		// Submitting waits on the network, so this polls until the input screen has started a
		// screen or shown a dialog; peek leaves the intent in place for the get below, which
		// returns null when only a dialog appeared.
		waitFor(() -> shadowOf(input).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
		return shadowOf(input).getNextStartedActivity();
	}

	@Test
	public void aKnownBarcodeFromTheClockOpensTheResultAndStartNowSelectsTheMask() throws Exception {
		// Entry takes 13 digits at most.
		Intent result = enterFromTheClock("69012345600159");
		// A known code finishes the scanner behind the result.
		assertTrue(scanner.isFinishing());
		SearchMaskResoultOkActivity_ pager = Robolectric.buildActivity(SearchMaskResoultOkActivity_.class, result)
				.setup().get();
		// Only visible texts are collected, so the mask name and its 15:00 time must both be on
		// shown pages.
		assertTrue(texts(pager.findViewById(R.id.vPager)).containsAll(java.util.Arrays.asList("玻尿酸水润保湿面膜", "15:00")));

		pager.findViewById(R.id.btn_start_right_now).performClick();
		// A condition that is already true just idles the main looper once, running what the tap
		// posted.
		waitFor(() -> true);
		assertTrue(pager.isFinishing());
		// The 14 typed digits are cut to 13 before lookup, and the chosen mask is stored as mask 1
		// with that code and made current.
		assertEquals("6901234560015", DBHelper_.getInstance_(app).getMaskInfo(1).getBarCode());
		assertEquals("玻尿酸水润保湿面膜", text(main, R.id.masktime_activity_mask_name));
		// The play button still shows its start label, so selecting a mask doesn't start timing.
		assertEquals("开始计时", text(main, R.id.tv_play_stop));
		assertEquals(1, MaskTimeUtil_.getInstance_(app).getCurrentIndex());
	}

	@Test
	public void anUnknownBarcodeFromTheClockIsNotFoundAndSpeedStartTakesTheGeneralMask() throws Exception {
		// The system brings the not-found screen back first when it restarts the app there.
		SearchMaskResultFailedActivity_ restored = Robolectric.buildActivity(SearchMaskResultFailedActivity_.class,
				SearchMaskResultFailedActivity_.intent(app).barCode("1234567890123").get()).setup().get();
		// The not-found screen must build from its barCode extra alone, with no clock screen
		// behind it.
		assertEquals("快速开始", text(restored, R.id.tv_speed_start));

		Intent result = enterFromTheClock("1234567890123");
		// Unlike a known code, an unknown one leaves the scanner open.
		assertFalse(scanner.isFinishing());
		SearchMaskResultFailedActivity_ notFound = Robolectric.buildActivity(SearchMaskResultFailedActivity_.class,
				result).setup().get();
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		assertTrue(utils.getUploadMaskInfoState());
		assertEquals("快速开始", text(notFound, R.id.tv_speed_start));

		notFound.findViewById(R.id.tv_speed_start).performClick();
		assertTrue(notFound.isFinishing());
		// Speed start selects the mask at index 0, whose time the clock then shows.
		assertEquals(0, utils.getCurrentIndex());
		assertEquals("15:00", text(main, R.id.tv_odd_time));

		// While timing, the unknown mask is submitted instead.
		utils.setTimingState(true);
		// With the timing flag set, a fresh not-found screen is built, since the first one
		// finished, and the same tap opens the upload screen for this barcode instead of selecting
		// a mask.
		notFound = Robolectric.buildActivity(SearchMaskResultFailedActivity_.class, result).setup().get();
		notFound.findViewById(R.id.tv_speed_start).performClick();
		Intent upload = shadowOf(notFound).getNextStartedActivity();
		assertEquals(MaskInfoUploadActivity_.class.getName(), upload.getComponent().getClassName());
		assertEquals("1234567890123", upload.getStringExtra("barCode"));
	}

	@Test
	public void uploadingAMaskTakesOnlyUnknownBarcodes() throws Exception {
		signIn(app);
		// The same scan intent, with its fromWhere value, is reused for both entries below.
		Intent scan = ScanBarCodeActivity_.intent(app).fromWhere(241).get();
		Intent upload = enter(scan, "1234567890123");
		assertTrue(scanner.isFinishing());
		assertEquals(MaskInfoUploadActivity_.class.getName(), upload.getComponent().getClassName());
		assertEquals("1234567890123", upload.getStringExtra("barCode"));

		// A known code starts nothing, so enter returns null and a dialog explains why.
		assertEquals(null, enter(scan, "6901234560022"));
		Dialog exists = ShadowDialog.getLatestDialog();
		assertTrue(exists.isShowing());
		assertEquals("这款面膜已在面膜库中，无需上传", ((android.widget.TextView) exists.findViewById(R.id.tv_tip)).getText().toString());
		// The dialog's button only closes the dialog; the scanner stays open for another code.
		exists.findViewById(R.id.tv_start_right_now).performClick();
		assertFalse(exists.isShowing());
		assertFalse(scanner.isFinishing());
	}
}
