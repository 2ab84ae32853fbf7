/*
 * Drives the launcher screen with Robolectric through each screen it can open next: the first
 * start, a later start with a known user, a user the back end rejects, and a start with no
 * network. launch() builds WelcomeActivity_ and polls until it has both started a next screen and
 * is finishing, keeping the first intent it sees. laterStart() seeds the preferences singleton
 * with a start count and a stored sign, so the launcher treats the run as a later start. Each test
 * then checks the chosen intent, the stored user data and the requests the test back end recorded.
 */
package me.renvimex.masktime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.fragment.ClockFragment;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelcomeActivityTest extends AppTestBase {

	/** Opens the launcher screen and returns the screen it opens by itself after its 2 s. */
	private Intent launch() throws Exception {
		// setup() runs create, start and resume, so the launcher's own delayed jump is already
		// scheduled when polling begins.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
		// A one-element array lets the lambda keep the intent between polls, since a local
		// captured by a lambda must be effectively final.
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// getNextStartedActivity removes the intent it returns, so it is read only until one
			// arrives; reading again would give null and lose the intent.
			if (next[0] == null) {
				next[0] = shadowOf(welcome).getNextStartedActivity();
			}
			// Both conditions are needed: the intent can be started before finish() is called.
			return next[0] != null && welcome.isFinishing();
		});
		return next[0];
	}

	/** A later start: the intro was seen and the device user is stored. */
	private MaskTimeUtil laterStart(String sign) {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		// A start count of 1 marks the intro as already seen; the first-start test relies on the
		// count being unset.
		utils.saveStartCnt(1);
		UserInfoBean user = new UserInfoBean();
		user.setSign(sign);
		utils.saveUserInfo(user, LoginType.NONE);
		return utils;
	}

	@Test
	public void firstStartStoresADeviceUserAndLeadsThroughIntroAndGuideOnce() throws Exception {
		// Nothing is seeded, so the launcher takes the first-start path, registers the device and
		// opens the intro.
		Intent intro = launch();
		assertEquals(IntroActivity_.class.getName(), intro.getComponent().getClassName());
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		assertFalse(utils.getUserSign().isEmpty());
		assertEquals(LoginType.NONE, utils.loadUserInfo().getLoginType());
		// The device registration must have reached the back end during the launch itself.
		assertFalse(requests("/register_from_device").isEmpty());

		// Swiping past the last picture leaves the intro for the main screen.
		Activity introScreen = Robolectric.buildActivity(IntroActivity_.class, intro).setup().get();
		ViewPager pager = (ViewPager) introScreen.findViewById(R.id.vp_intro);
		// The pager opens on item 1, not item 0.
		assertEquals(1, pager.getCurrentItem());
		// Moving to item 4 counts as swiping past the last picture; it starts the main screen and
		// shows a toast.
		pager.setCurrentItem(4);
		Intent main = shadowOf(introScreen).getNextStartedActivity();
		assertEquals(MaskTimeActivity_.class.getName(), main.getComponent().getClassName());
		assertEquals("页面即将跳转", ShadowToast.getTextOfLatestToast());

		Activity mainScreen = Robolectric.buildActivity(MaskTimeActivity_.class, main).setup().get();
		// On its first showing, the main screen opens the guide by itself.
		Intent guide = shadowOf(mainScreen).getNextStartedActivity();
		assertEquals(GuideActivity_.class.getName(), guide.getComponent().getClassName());
		Activity guideScreen = Robolectric.buildActivity(GuideActivity_.class, guide).setup().get();
		// Back does not close the guide; only taps on its layout do.
		guideScreen.onBackPressed();
		assertFalse(guideScreen.isFinishing());
		// It takes three taps on rl_guide before the guide finishes.
		for (int tap = 0; tap < 3; tap++) {
			guideScreen.findViewById(R.id.rl_guide).performClick();
		}
		assertTrue(guideScreen.isFinishing());

		Activity again = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		// A second main screen starts nothing, so the guide appears only once.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void laterStartGoesToTheMainScreen() throws Exception {
		// Registers a real device first, so the sign stored below is one that the check_user call
		// recognises.
		String sign = NetHandler_.getInstance_(app).UploadDeviceToken("device-1").getUserInfo().getSign();
		laterStart(sign);
		Intent main = launch();
		assertEquals(MaskTimeActivity_.class.getName(), main.getComponent().getClassName());
		// Because the default is true, this passes only if the extra is present and set to false.
		assertFalse(main.getBooleanExtra("isInTime", true));
		assertFalse(requests("/check_user").isEmpty());
		assertEquals(sign, MaskTimeUtil_.getInstance_(app).getUserSign());

		MaskTimeActivity screen = Robolectric.buildActivity(MaskTimeActivity_.class, main).setup().get();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.findViewById(R.id.tapbar_timer_button).isSelected());
		assertTrue(screen.getSupportFragmentManager().findFragmentByTag(ClockFragment.class.getName())
				.isVisible());
	}

	@Test
	public void userTheBackEndNoLongerKnowsLandsOnLogin() throws Exception {
		// This sign was never registered, so the back end rejects it when the launcher checks the
		// user.
		laterStart("deleted-sign");
		Intent login = launch();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		// The launcher sets the "from" extra to 240 on this path.
		assertEquals(240, login.getIntExtra("from", 0));
		assertEquals("用户不存在或已被删除，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStartGoesToTheMainScreenWithoutAccount() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Not a first start, but no user is stored.
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		Intent main = launch();
		assertEquals(MaskTimeActivity_.class.getName(), main.getComponent().getClassName());
		assertEquals("", MaskTimeUtil_.getInstance_(app).getUserSign());
		// Offline, no account is created: no sign is stored and no registration request is sent.
		assertTrue(requests("/register_from_device").isEmpty());
	}
}
