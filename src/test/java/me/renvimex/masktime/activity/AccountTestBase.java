package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.network.result.UserInfoResult;
import me.renvimex.masktime.utils.MD5;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps the account and skin test tests share: typing, SMS codes, the progress dialog's text and
 * a phone account made as RegisterActivity makes it.
 */
public abstract class AccountTestBase extends AppTestBase {

	protected MaskTimeUtil utils() {
		return MaskTimeUtil_.getInstance_(app);
	}

	/** Creates the screen through its whole start, as the app does. */
	protected static Activity open(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The message of the progress dialog shown last. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null
				: ((TextView) dialog.findViewById(R.id.tv_progress_dialog_msg)).getText().toString();
	}

	/** Taps the send button, then types the code the back end issues for the phone. */
	protected void sendAndTypeCode(Activity screen, int sendId, int codeId, String phone) throws Exception {
		final AtomicBoolean issued = new AtomicBoolean();
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				issued.set(true);
			}
		});
		screen.findViewById(sendId).performClick();
		waitFor(issued::get);
		type(screen, codeId, server.smsCode(phone));
	}

	/**
	 * Taps send again while the first countdown runs, then types the new code: the button counts
	 * down from 60 s a second at a time, as after the first tap.
	 */
	protected void sendAgainAndTypeCode(Activity screen, int sendId, int codeId, String phone) throws Exception {
		long sent = System.currentTimeMillis();
		sendAndTypeCode(screen, sendId, codeId, phone);
		waitFor(() -> "60s".equals(text(screen, sendId)));
		waitFor(() -> "56s".equals(text(screen, sendId)));
		assertTrue(System.currentTimeMillis() - sent >= 3000);
	}

	/**
	 * Runs the background work held so far, each task to its end, then what it left for the main
	 * thread; work started meanwhile is held in turn.
	 */
	protected static void runHeld(List<Runnable> held) throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>(held);
		held.clear();
		ExecutorService pool = Executors.newSingleThreadExecutor();
		for (Runnable task : tasks) {
			pool.submit(task).get();
		}
		pool.shutdown();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The same while the back end can't be reached, as when the network drops. */
	protected static void runHeldUnreachable(List<Runnable> held) throws Exception {
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			runHeld(held);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Registers the phone at the back end with an SMS code and keeps it as the signed-in user. */
	protected UserInfoBean signUp(String phone, String password) throws Exception {
		SMSSDK.getVerificationCode("86", phone);
		waitFor(() -> server.smsCode(phone) != null);
		UserInfoResult result = NetHandler_.getInstance_(app).postRegisterByMobile(utils().getUserSign(),
				phone, MD5.GetMD5Code(password), server.smsCode(phone));
		assertEquals(Net.RESPONSE_OK, result.getStatus().getCode());
		utils().saveUserInfo(result.getUserInfo(), LoginType.PHONE);
		return result.getUserInfo();
	}
}
