/*
 * Tests the main screen's tab switching, its start-up requests and its forced update prompt with
 * Robolectric. Before each test, deviceUser creates a device account at the back end, saves it as
 * not logged in, and keeps its sign to match against recorded requests. shownTab asks the support
 * FragmentManager which tab fragment is visible and fails if more than one is.
 */
package me.renvimex.masktime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.fragment.ClockFragment;
import me.renvimex.masktime.fragment.MeFragment;
import me.renvimex.masktime.fragment.RankingFragment;
import me.renvimex.masktime.fragment.SearchFragment;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MaskTimeActivityTest extends AppTestBase {

	/**
	 * The order follows the tab indices the tests assert: timer 0, ranking 1, search 2 and me 3.
	 * Each fragment is looked up by its class name as its tag.
	 */
	private static final Class<?>[] TABS = { ClockFragment.class, RankingFragment.class,
			SearchFragment.class, MeFragment.class };

	private MaskTimeUtil utils;
	private String sign;

	@Before
	public void deviceUser() {
		utils = MaskTimeUtil_.getInstance_(app);
		utils.saveStartCnt(1);
		utils.saveUserInfo(NetHandler_.getInstance_(app).UploadDeviceToken("device-2").getUserInfo(),
				LoginType.NONE);
		// The sign of the device account; later tests expect the start-up requests to carry it.
		sign = utils.getUserSign();
	}

	/** The one tab fragment shown, by its index in TABS. */
	private static int shownTab(MaskTimeActivity main) {
		// shown starts at -1, and assertEquals(-1, shown) fails the test as soon as a second
		// visible fragment is found.
		int shown = -1;
		for (int i = 0; i < TABS.length; i++) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(TABS[i].getName());
			if (!f.isHidden() && f.getView().getVisibility() == View.VISIBLE) {
				assertEquals(-1, shown);
				shown = i;
			}
		}
		return shown;
	}

	@Test
	public void tabsSwitchTheFragmentAndTheTitleBar() {
		MaskTimeActivity main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		View titleBar = main.findViewById(R.id.rl_title_bar);
		View logo = main.findViewById(R.id.iv_titleBar);
		TextView title = (TextView) main.findViewById(R.id.tv_titleBar);
		View scan = main.findViewById(R.id.btn_scan_barcode);
		assertEquals(0, shownTab(main));
		assertTrue(main.findViewById(R.id.tapbar_timer_button).isSelected());
		assertEquals(View.VISIBLE, scan.getVisibility());

		main.findViewById(R.id.tapbar_ranking_button).performClick();
		// Idling the main looper runs the pending fragment change before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownTab(main));
		assertEquals(View.GONE, logo.getVisibility());
		assertEquals(main.getString(R.string.ranking_text), title.getText().toString());
		assertEquals(View.GONE, scan.getVisibility());

		main.findViewById(R.id.tapbar_search_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shownTab(main));
		// The search tab hides the whole title bar, not only the logo.
		assertEquals(View.GONE, titleBar.getVisibility());

		main.findViewById(R.id.tapbar_me_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, shownTab(main));
		assertEquals(View.VISIBLE, titleBar.getVisibility());
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		assertTrue(main.findViewById(R.id.tapbar_me_button).isSelected());
		assertFalse(main.findViewById(R.id.tapbar_timer_button).isSelected());

		main.findViewById(R.id.tapbar_timer_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shownTab(main));
		assertEquals(View.VISIBLE, scan.getVisibility());
	}

	@Test
	public void startUpShowsUnreadMessagesAndSendsThePushTokenWithTheSign() throws Exception {
		ActivityController<MaskTimeActivity_> controller = Robolectric.buildActivity(MaskTimeActivity_.class)
				.setup();
		final MaskTimeActivity main = controller.get();
		// The unread-message dot appears once the start-up request has answered.
		waitFor(() -> main.findViewById(R.id.iv_get_new_msg).getVisibility() == View.VISIBLE);
		// A dialog screen (the guide, a scan result) closes over the main screen.
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_get_new_msg).getVisibility());
		waitFor(() -> last("/registerUserDevice") != null);
		BackendServer.Request token = last("/registerUserDevice");
		assertEquals(sign, token.params.get("sign"));
		// The push token sent is the one saved on the device, and it is sent under the device
		// account's sign.
		assertEquals(utils.getDeviceToken(), token.params.get("deviceToken"));
		assertTrue(utils.getDeviceToken().length() > 0);
	}

	@Test
	public void aForcedUpdateClosesTheMainScreenOnThePromptsButton() throws Exception {
		// This install is older than the lowest version the back end still serves.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		MaskTimeActivity main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Showing the prompt does not finish the screen; only its positive button does.
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void theDotShowsAPendingUploadWhenAllMessagesAreRead() throws Exception {
		// Marking messages 1 and 2 as read leaves no unread message, so the dot can only come from
		// the pending upload flag set next.
		NetHandler_.getInstance_(app).getReadMessage(sign, "1");
		NetHandler_.getInstance_(app).getReadMessage(sign, "2");
		utils.saveUploadMaskInfoState(true);
		ActivityController<MaskTimeActivity_> controller = Robolectric.buildActivity(MaskTimeActivity_.class)
				.setup();
		waitFor(() -> last("/message_unread") != null);
		// Back from another screen, e.g. the scan that left the upload pending.
		controller.pause().stop().restart().resume();
		// Idling after the resume lets the dot's update run before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_get_new_msg).getVisibility());
	}
}
