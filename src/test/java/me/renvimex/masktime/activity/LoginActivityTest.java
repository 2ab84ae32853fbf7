/*
 * Drives the account screens end to end under Robolectric against the recording back end that
 * AccountTestBase provides. Each test types into views, taps buttons and waits with waitFor until
 * a screen finishes or a dialog shows. It then checks the saved user through utils(), the rows in
 * DBHelper and the requests the server recorded. DBHelper_, NetHandler_ and the saved user info
 * are shared singletons, so each later step in a test depends on the state the earlier steps left
 * behind.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.AccountBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.MD5;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountTestBase {

	@Test
	public void registerWithACodeThenLogOutAndLogInAgain() throws Exception {
		DBHelper db = DBHelper_.getInstance_(app);
		INetHandler net = NetHandler_.getInstance_(app);
		Activity register = open(RegisterActivity_.class, null);
		type(register, R.id.et_input_phone_num, "13800000001");
		sendAndTypeCode(register, R.id.btn_send_idencode, R.id.et_input_idencode, "13800000001");
		type(register, R.id.et_input_pwd, "secret1");
		// Typing the password lets send be tapped again during the countdown.
		sendAgainAndTypeCode(register, R.id.btn_send_idencode, R.id.et_input_idencode, "13800000001");
		register.findViewById(R.id.btn_register).performClick();
		// Registering ends by finishing this screen and starting LoginActivity_, which the next
		// lines check.
		waitFor(register::isFinishing);
		assertEquals("注册成功！", dialogText());
		Intent toLogin = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), toLogin.getComponent().getClassName());
		// The sign saved at registration is kept so it can be matched against the commit request
		// and against the sign the later login brings back.
		String sign = utils().getUserSign();
		assertEquals(LoginType.PHONE, utils().loadUserInfo().getLoginType());

		// A mask finished offline waits in the database; logout sends it under the user's sign.
		UserMaskRecord record = new UserMaskRecord();
		// Detail id 2 is the value the commit request must carry as
		// maskUserRecords[0].maskDetail.id.
		record.setMaskDetailId(2);
		record.setStartTime("2026-01-02 10:00:00");
		db.addUserMaskRecord(record);
		Activity info = open(UserInfoActivity_.class, null);
		info.findViewById(R.id.tv_logout).performClick();
		// An empty record table shows that the logout's upload has run; the assertion after it
		// checks that the upload went under the old sign.
		waitFor(() -> db.getAllUserMaskRecord().isEmpty());
		assertTrue(server.requests().toString().contains(
				"/commitMaskRecord {sign=" + sign + ", maskUserRecords[0].maskDetail.id=2"));
		// Logout clears the saved sign but keeps the local mask info, here the row at id 0.
		assertEquals("", utils().getUserSign());
		assertNotNull(db.getMaskInfo(0));
		Activity main = open(MaskTimeActivity_.class, null);
		main.findViewById(R.id.tapbar_me_button).performClick();
		// With no sign saved, the Me tab switches to its logged-out panel.
		waitFor(() -> main.findViewById(R.id.rl_unlogin).getVisibility() == View.VISIBLE);

		// The next start signs the install in with an account of its own device.
		UserInfoBean device = net.UploadDeviceToken("device-1").getUserInfo();
		// Saving the device account with LoginType.NONE gives the same state as a fresh start in
		// which nobody is logged in.
		utils().saveUserInfo(device, LoginType.NONE);
		// Opened with the from value 240, a successful login goes on to MaskTimeActivity_, as
		// asserted below.
		Activity login = open(LoginActivity_.class, LoginActivity_.intent(app).fromWhere(240).get());
		type(login, R.id.et_phone_num_login, "13800000001");
		type(login, R.id.et_pwd_login, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功!", dialogText());
		assertEquals(MaskTimeActivity_.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A phone login returns the same sign the account got when it registered.
		assertEquals(sign, utils().getUserSign());
		// The history and the time addition come down; the device's account is gone.
		waitFor(() -> db.getHistoryMaskRecord("2026-01-02") != null && db.getMaskInfo(0).getTimeUser() == 60);
		// After the login, the device account's sign no longer validates at the back end.
		assertEquals(Net.RESPONSE_ERROR, net.getUserValidation(device.getSign()).getStatus().getCode());

		// Offline, a waiting record can't go up under the user's sign: logout clears it, so the next
		// account on the install doesn't take it up.
		UserMaskRecord waiting = new UserMaskRecord();
		waiting.setMaskDetailId(3);
		waiting.setStartTime("2026-01-03 10:00:00");
		db.addUserMaskRecord(waiting);
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(UserInfoActivity_.class, null).findViewById(R.id.tv_logout).performClick();
		// The table is already empty right after the tap, with no wait, so the records are dropped
		// without any upload.
		assertTrue(db.getAllUserMaskRecord().isEmpty());
	}

	@Test
	public void aLoginWhileTimingKeepsTheMaskInUseBesideTheAccountsLibrary() throws Exception {
		DBHelper db = DBHelper_.getInstance_(app);
		UserInfoBean user = signUp("13800000004", "secret1");
		// The account's library on the back end holds detail id 1, so the login must bring that
		// mask down beside the one being timed.
		NetHandler_.getInstance_(app).postUserMaskLib(user.getSign(), "1", "2026-01-02 10:00:00");
		// The signed-up user stays saved but is marked as not logged in, as the login type check
		// in aWrongPasswordIsRefused confirms.
		utils().saveUserInfo(LoginType.NONE);
		MaskInfo timed = new MaskInfo();
		timed.setServerId(2);
		timed.setMaskName("计时中");
		timed.setBaseTime(1200);
		timed.setScanDate(new Date());
		db.addMaskInfo(timed);
		// Mask 2 is made current and the timer is set running; the login has to keep this state.
		utils().saveCurrentMaskId(2);
		utils().setTimingState(true);

		Activity login = open(LoginActivity_.class, null);
		type(login, R.id.et_phone_num_login, "13800000004");
		type(login, R.id.et_pwd_login, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		// The timed mask's local row survives the login, and mask 1 from the library is added next
		// to it.
		assertEquals("计时中", db.getMaskInfo(2).getMaskName());
		assertNotNull(db.getMaskInfo(1));
		// The login then reports the timed mask to the library: the last update request carries
		// maskDetail.id 2, not the library's id 1.
		waitFor(() -> last("/updateUserMaskLibrary") != null);
		assertEquals("2", last("/updateUserMaskLibrary").params.get("maskDetail.id"));
	}

	@Test
	public void aLoginEndsWhenTheMaskLibraryCantBeFetched() throws Exception {
		signUp("13800000005", "secret1");
		utils().saveUserInfo(LoginType.NONE);
		List<Runnable> held = new CopyOnWriteArrayList<Runnable>();
		// Background tasks are collected in held instead of being run, so the test decides when
		// each one runs and with which network.
		BackgroundExecutor.setExecutor(held::add);
		Activity login = open(LoginActivity_.class, null);
		type(login, R.id.et_phone_num_login, "13800000005");
		type(login, R.id.et_pwd_login, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		// The tasks queued by the tap run first, with the network up.
		runHeld(held);
		// The network drops once the login has answered.
		runHeldUnreachable(held);
		// Even though the library fetch failed, the login finishes and saves a phone login.
		waitFor(login::isFinishing);
		assertEquals("登录成功!", dialogText());
		assertEquals(LoginType.PHONE, utils().loadUserInfo().getLoginType());

		// The same after QQ on the register screen.
		Activity register = open(RegisterActivity_.class, null);
		register.findViewById(R.id.iv_qq).performClick();
		// The tap only queues work, so the test waits until something is held before running it.
		waitFor(() -> !held.isEmpty());
		runHeld(held);
		runHeldUnreachable(held);
		waitFor(register::isFinishing);
		assertEquals("登录成功！", dialogText());
		assertEquals(LoginType.QQ, utils().loadUserInfo().getLoginType());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		signUp("13800000002", "right12");
		utils().saveUserInfo(LoginType.NONE);
		Activity login = open(LoginActivity_.class, null);
		View button = login.findViewById(R.id.btn_login);
		type(login, R.id.et_phone_num_login, "13800000002");
		type(login, R.id.et_pwd_login, "wrong");
		// A five-character password keeps the button disabled; the seven-character one on the next
		// line enables it.
		assertFalse(button.isEnabled());
		type(login, R.id.et_pwd_login, "wrong12");
		assertTrue(button.isEnabled());
		// iv_clear empties the phone field, which disables the button again.
		login.findViewById(R.id.iv_clear).performClick();
		assertEquals("", text(login, R.id.et_phone_num_login));
		assertFalse(button.isEnabled());

		type(login, R.id.et_phone_num_login, "13800000002");
		// The password field still holds the wrong password, so the back end refuses the login.
		button.performClick();
		waitFor(() -> "手机号或密码错误".equals(dialogText()));
		assertFalse(login.isFinishing());
		// The screen stays open and the saved login type stays NONE.
		assertEquals(LoginType.NONE, utils().loadUserInfo().getLoginType());
	}

	@Test
	public void signInWithWechatOnceInstalledAndWithQQOnRegister() throws Exception {
		Activity login = open(LoginActivity_.class, null);
		// Without the package installed, the tap only shows a toast and the screen stays open.
		login.findViewById(R.id.iv_wechat_login).performClick();
		waitFor(() -> "你还没有安装微信！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Once the package is installed in the shadow package manager, the same tap signs in.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		login.findViewById(R.id.iv_wechat_login).performClick();
		waitFor(login::isFinishing);
		UserInfoBean user = utils().loadUserInfo();
		assertEquals(LoginType.WECHAT, user.getLoginType());
		assertTrue(user.getAccount().startsWith("wx_"));

		// QQ on the register screen binds to the account signed in.
		Activity register = open(RegisterActivity_.class, null);
		register.findViewById(R.id.iv_qq).performClick();
		waitFor(register::isFinishing);
		assertEquals(LoginType.QQ, utils().loadUserInfo().getLoginType());
		// Binding keeps the sign of the account already signed in, while the login type becomes
		// QQ.
		assertEquals(user.getSign(), utils().getUserSign());
		AccountBean[] accounts = NetHandler_.getInstance_(app).getBindingAccount(user.getSign()).getAccounts();
		// After the bind, entries 0 and 2 of the binding list both report state 1.
		assertEquals(1, accounts[0].getState());
		assertEquals(1, accounts[2].getState());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		signUp("13800000003", "first1");
		utils().saveUserInfo(LoginType.NONE);
		Activity login = open(LoginActivity_.class, null);
		login.findViewById(R.id.iv_forget_pwd).performClick();
		// The tap on the login screen starts step 1, and open builds step 1 from that started
		// intent.
		Activity step1 = open(PasswordResetActivity1_.class, shadowOf(login).getNextStartedActivity());
		type(step1, R.id.et_input_pnum, "13800000009");
		sendAndTypeCode(step1, R.id.btn_send_idencode_find_pwd, R.id.et_input_idencode_find_pwd, "13800000009");
		// The number mended during the countdown: the code goes to it.
		type(step1, R.id.et_input_pnum, "13800000003");
		sendAgainAndTypeCode(step1, R.id.btn_send_idencode_find_pwd, R.id.et_input_idencode_find_pwd, "13800000003");
		// The next step button starts step 2, which is built from the intent step 1 started.
		step1.findViewById(R.id.btn_next_step).performClick();
		Activity step2 = open(PasswordResetActivity2_.class, shadowOf(step1).getNextStartedActivity());
		type(step2, R.id.et_input_pwd_first, "second2");
		type(step2, R.id.et_input_pwd_second, "second3");
		step2.findViewById(R.id.btn_ok_alter_pwd).performClick();
		waitFor(() -> "两次输入的密码不一致！".equals(ShadowToast.getTextOfLatestToast()));
		type(step2, R.id.et_input_pwd_second, "second2");
		step2.findViewById(R.id.btn_ok_alter_pwd).performClick();
		waitFor(step2::isFinishing);
		assertEquals("修改成功！", dialogText());

		INetHandler net = NetHandler_.getInstance_(app);
		// Logging in with the MD5 of the old password now fails.
		assertEquals(Net.RESPONSE_ERROR, net.postLoginByMobile("13800000003", MD5.GetMD5Code("first1"))
				.getStatus().getCode());
		// The login screen opened earlier is reused to sign in with the new password.
		type(login, R.id.et_phone_num_login, "13800000003");
		type(login, R.id.et_pwd_login, "second2");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(LoginType.PHONE, utils().loadUserInfo().getLoginType());
	}
}
