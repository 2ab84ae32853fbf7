/*
 * Robolectric tests of the personal info screen and the screens it opens, built on AccountTestBase
 * helpers. One renames the user, picks gender and birthday on wheel pickers and changes the
 * password, checking the back end by logging in. One logs in through QQ, binds a phone and Weibo
 * and logs in by that phone. One seeds sixty mask records and checks the level, its icon and the
 * points bar.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class UserInfoActivityTest extends AccountTestBase {

	/**
	 * Set by openInfo; backToInfo and pick read it, so openInfo must come first in each test.
	 */
	private ActivityController<UserInfoActivity_> info;

	private ActivityController<UserInfoActivity_> openInfo() {
		info = Robolectric.buildActivity(UserInfoActivity_.class).setup();
		return info;
	}

	/** Back to the personal info screen from the one it opened. */
	private void backToInfo() {
		// Pauses and stops the info screen as if covered, then restarts, starts and resumes it, so
		// whatever it does on coming back runs.
		info.pause().stop().restart().start().resume();
	}

	/** Taps a wheel's row above (-1) or below (1) the one selected. */
	private static void tapRow(View wheel, int row) {
		// A touch 2 px below the top hits the row above the selection, and 2 px above the bottom
		// the row below; x is fixed at 10 and UP follows DOWN by 50 ms.
		float y = row < 0 ? 2 : wheel.getHeight() - 2;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** Opens a picker from the row, lets the caller act on it and hands its result back. */
	private Activity pick(int row, Class<? extends Activity> picker, int wheel, int tap) {
		// The row starts the picker for a result; tap 0 presses OK without moving the wheel, and
		// receiveResult delivers the picker's result code and intent back as the system would.
		info.get().findViewById(row).performClick();
		IntentForResult request = shadowOf(info.get()).getNextStartedActivityForResult();
		Activity screen = open(picker, request.intent);
		if (tap != 0) {
			tapRow(screen.findViewById(wheel), tap);
		}
		screen.findViewById(R.id.tv_ok).performClick();
		shadowOf(info.get()).receiveResult(request.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		return screen;
	}

	private static int icon(Activity screen, int id) {
		// Compares drawables by the resource id they were created from.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void nicknameGenderBirthdayAndPasswordChanges() throws Exception {
		signUp("13900000001", "secret1");
		Activity screen = openInfo().get();
		screen.findViewById(R.id.rl_personal_info_uname).performClick();
		Activity rename = open(UsernameModificationActivity_.class, shadowOf(screen).getNextStartedActivity());
		type(rename, R.id.et_rename, "Lily");
		rename.findViewById(R.id.btn_complete_alter_name).performClick();
		waitFor(rename::isFinishing);
		backToInfo();
		assertEquals("Lily", text(screen, R.id.tv_personal_info_uname));

		// The gender starts as 女; one row down switches it to 男, stored as m.
		assertEquals("女", text(screen, R.id.tv_show_sex));
		pick(R.id.rl_set_sex, GenderSettingActivity_.class, R.id.sex, 1);
		waitFor(() -> "男".equals(text(screen, R.id.tv_show_sex)));
		assertEquals("m", utils().getUserGender());
		// OK on the wheel as it opens keeps the stored gender.
		Activity again = pick(R.id.rl_set_sex, GenderSettingActivity_.class, R.id.sex, 0);
		assertEquals("m", shadowOf(again).getResultIntent().getStringExtra("gender"));

		pick(R.id.rl_set_birthday, BirthdaySettingActivity_.class, R.id.year, 1);
		waitFor(() -> "1992-5-7".equals(text(screen, R.id.tv_show_birthday)));
		// A fresh login by mobile reads the account back, so name, gender and birthday must all
		// have reached the back end.
		UserInfoBean atBackEnd = NetHandler_.getInstance_(app)
				.postLoginByMobile("13900000001", MD5.GetMD5Code("secret1")).getUserInfo();
		assertEquals("Lily m 1992-5-7",
				atBackEnd.getAccount() + " " + atBackEnd.getGender() + " " + atBackEnd.getBirthday());

		screen.findViewById(R.id.rl_alter_pwd).performClick();
		Activity alter = open(PasswordModificationActivity_.class, shadowOf(screen).getNextStartedActivity());
		// A wrong old password shows the error dialog and leaves the screen open; with the right
		// one it finishes, and the new password then logs in.
		type(alter, R.id.et_old_pwd, "wrong12");
		type(alter, R.id.et_new_pwd, "newer12");
		alter.findViewById(R.id.btn_alter_pwd_ok).performClick();
		waitFor(() -> "原密码错误".equals(dialogText()));
		type(alter, R.id.et_old_pwd, "secret1");
		alter.findViewById(R.id.btn_alter_pwd_ok).performClick();
		waitFor(alter::isFinishing);
		assertEquals(Net.RESPONSE_OK, NetHandler_.getInstance_(app)
				.postLoginByMobile("13900000001", MD5.GetMD5Code("newer12")).getStatus().getCode());
	}

	@Test
	public void aBoundPhoneShowsAsBoundAndLogsIn() throws Exception {
		Activity login = open(LoginActivity_.class, null);
		login.findViewById(R.id.iv_qq_login).performClick();
		waitFor(login::isFinishing);
		Activity screen = openInfo().get();
		// After the QQ login the QQ icon lights up while the phone icon stays the plain one.
		waitFor(() -> icon(screen, R.id.iv_personal_qq) == R.drawable.icon_qq);
		assertEquals(R.drawable.personal_mobile, icon(screen, R.id.iv_personal_mobile));

		screen.findViewById(R.id.rl_bind_account).performClick();
		ActivityController<AccountBindingActivity_> binding = Robolectric
				.buildActivity(AccountBindingActivity_.class, shadowOf(screen).getNextStartedActivity()).setup();
		assertEquals("未绑定", text(binding.get(), R.id.tv_phone_bind_status));
		binding.get().findViewById(R.id.rl_bind_phone).performClick();
		Activity phone = open(PhoneBindingActivity_.class, shadowOf(binding.get()).getNextStartedActivity());
		assertEquals("绑定", text(phone, R.id.btn_to_bind));
		type(phone, R.id.et_input_phone_num_bind, "13900000009");
		sendAndTypeCode(phone, R.id.btn_send_idencode_bind, R.id.et_input_idencode_bind, "13900000009");
		// The number mended during the countdown: the code goes to it.
		type(phone, R.id.et_input_phone_num_bind, "13900000002");
		sendAgainAndTypeCode(phone, R.id.btn_send_idencode_bind, R.id.et_input_idencode_bind, "13900000002");
		type(phone, R.id.et_input_pwd_bind, "phone12");
		phone.findViewById(R.id.btn_to_bind).performClick();
		waitFor(phone::isFinishing);
		// This dialog ends with an ASCII '!', the Weibo one below with a full-width '！'; each
		// assertion matches its own text exactly.
		assertEquals("绑定成功!", dialogText());

		// The binding screen is brought back to the front so it shows the new phone status.
		binding.pause().stop().restart().start().resume();
		assertEquals("已绑定", text(binding.get(), R.id.tv_phone_bind_status));
		assertEquals(R.drawable.icon_mobile, icon(binding.get(), R.id.iv_phone));
		binding.get().findViewById(R.id.rl_bind_weibo).performClick();
		waitFor(() -> "已绑定".equals(text(binding.get(), R.id.tv_weibo_bind_status)));
		assertEquals("绑定成功！", dialogText());
		backToInfo();
		waitFor(() -> icon(screen, R.id.iv_personal_mobile) == R.drawable.icon_mobile
				&& icon(screen, R.id.iv_personal_weibo) == R.drawable.icon_weibo);
		UserInfoResult byPhone = NetHandler_.getInstance_(app).postLoginByMobile("13900000002",
				MD5.GetMD5Code("phone12"));
		// Login by the bound phone returns the current user's sign, so the phone joined this
		// account rather than making a new one.
		assertEquals(utils().getUserSign(), byPhone.getUserInfo().getSign());
	}

	@Test
	public void levelShowsTheIconAndThePointsBar() throws Exception {
		UserInfoBean user = signUp("13900000003", "secret1");
		// Sixty finished masks at two points each.
		MultiValueMap<String, String> records = new LinkedMultiValueMap<String, String>();
		records.add("sign", user.getSign());
		// Each record uses mask 1 with its own start minute, 10:00 to 10:59; %02d pads the minute,
		// as in 10:05:00.
		for (int i = 0; i < 60; i++) {
			records.add("maskUserRecords[" + i + "].maskDetail.id", "1");
			records.add("maskUserRecords[" + i + "].start_time", String.format("2026-01-01 10:%02d:00", i));
		}
		INetHandler net = NetHandler_.getInstance_(app);
		net.postUserMaskRecord(records);
		Activity login = open(LoginActivity_.class, null);
		type(login, R.id.et_phone_num_login, "13900000003");
		type(login, R.id.et_pwd_login, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);

		Activity screen = openInfo().get();
		assertEquals("LV2", text(screen, R.id.tv_show_level));
		screen.findViewById(R.id.rl_query_level).performClick();
		Activity level = open(LevelActivity_.class, shadowOf(screen).getNextStartedActivity());
		assertEquals(R.drawable.icon_level_2, icon(level, R.id.iv_level_img));
		// 60 masks at 2 points give 120, which is 20 past the LV2 threshold, so LV2 starts at 100
		// and LV3 at 200.
		assertEquals("LV2 LV3 120/200", text(level, R.id.tv_current_level) + " "
				+ text(level, R.id.tv_next_level) + " " + text(level, R.id.tv_score_show));
		// 20 of the 100 points between the levels: a fifth of the 276 dp bar.
		assertEquals(utils().dp2Pixels(276 * 0.2f), level.findViewById(R.id.iv_level_img_current).getWidth());
	}
}
