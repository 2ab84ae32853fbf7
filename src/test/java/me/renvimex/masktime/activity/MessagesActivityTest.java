/*
 * Robolectric tests of the messages list, run as a device user that the test back end registers
 * before each test. One test follows the new-message dots from the main screen into the list and
 * opens every message's detail page. It checks each page's URL, header, title and HTML, that each
 * opening posts one /readMessage request with the message id, and that both dots are gone once the
 * main screen is back. The other checks that with no active network the list stays hidden behind a
 * retry panel until the network returns and the retry text is tapped.
 */
package me.renvimex.masktime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.MessageBean;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessagesActivityTest extends AppTestBase {

	/**
	 * Before each test, registers the device token with the back end and stores the returned user
	 * info with LoginType.NONE and a start count of 1, so every screen opens as that user.
	 */
	@Before
	public void deviceUser() {
		MaskTimeUtil_ utils = MaskTimeUtil_.getInstance_(app);
		utils.saveStartCnt(1);
		utils.saveUserInfo(NetHandler_.getInstance_(app).UploadDeviceToken("device-3").getUserInfo(),
				LoginType.NONE);
	}

	/**
	 * Waits for at least one row, then measures and lays the list out at 720 by 1280 px; a
	 * ListView only creates its row views during layout, so getChildAt would return null without
	 * this pass.
	 */
	private static ListView loadedList(final Activity messages) throws Exception {
		final ListView list = (ListView) messages.findViewById(R.id.lv_my_msg_info);
		waitFor(() -> list.getCount() > 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	/**
	 * Lists the messageID parameter of each /readMessage request the test back end recorded, in
	 * order, so its size counts the messages marked read so far.
	 */
	private List<String> readIds() {
		List<String> ids = new ArrayList<String>();
		for (BackendServer.Request r : requests("/readMessage")) {
			ids.add(r.params.get("messageID"));
		}
		return ids;
	}

	@Test
	public void openedMessagesAreReadAtTheBackEndAndTheDotsGo() throws Exception {
		ActivityController<MaskTimeActivity_> controller = Robolectric.buildActivity(MaskTimeActivity_.class)
				.setup();
		final MaskTimeActivity main = controller.get();
		final View tabDot = main.findViewById(R.id.iv_get_new_msg);
		waitFor(() -> tabDot.getVisibility() == View.VISIBLE);
		// Opening the me tab and idling the main looper builds its rows; the first child of
		// ll_item is the row that opens the messages list, and its dot must show before it is
		// tapped.
		main.findViewById(R.id.tapbar_me_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View msgRow = ((ViewGroup) main.findViewById(R.id.ll_item)).getChildAt(0);
		final View rowDot = msgRow.findViewById(R.id.iv_new_msg);
		assertEquals(View.VISIBLE, rowDot.getVisibility());

		msgRow.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The main screen is paused and stopped as if covered, so restart().resume() at the end
		// replays its coming back.
		controller.pause().stop();
		Activity messages = Robolectric.buildActivity(MessagesActivity_.class, open).setup().get();
		ListView list = loadedList(messages);
		View first = list.getChildAt(0);
		assertEquals("欢迎使用面膜时间", ((TextView) first.findViewById(R.id.tv_msg_title)).getText().toString());
		assertEquals("扫一扫面膜包装上的条形码，就能知道它该敷多久。",
				((TextView) first.findViewById(R.id.tv_msg_content)).getText().toString());

		for (int i = 0; i < list.getCount(); i++) {
			shadowOf(list).performItemClick(i);
			// One new read request is expected per tap, so after row i the count must reach i + 1;
			// the first row therefore loads notice/1.html.
			final int read = i + 1;
			waitFor(() -> readIds().size() == read);
			Intent detail = shadowOf(messages).getNextStartedActivity();
			Activity page = Robolectric.buildActivity(MessageDetailActivity_.class, detail).setup().get();
			WebView web = (WebView) page.findViewById(R.id.wv_msg_actions);
			assertEquals("http://app.example/notice/" + read + ".html", shadowOf(web).getLastLoadedUrl());
			assertEquals("android", shadowOf(web).getLastAdditionalHttpHeaders().get("platform"));
			MessageBean msg = (MessageBean) list.getItemAtPosition(i);
			assertEquals(msg.getTitle(), ((TextView) page.findViewById(R.id.titleBar)).getText().toString());
			// The page is fetched with the URL and headers the WebView was given, and must carry
			// the row's title in an h1 and its content.
			String html = fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
			assertTrue(html.contains("<h1>" + msg.getTitle() + "</h1>") && html.contains(msg.getContent()));
			page.findViewById(R.id.tv_back_to_me_from_msg).performClick();
			assertTrue(page.isFinishing());
		}
		// Exactly two messages, read in list order.
		assertEquals("[1, 2]", readIds().toString());
		messages.findViewById(R.id.tv_back_to_me_from_msg).performClick();
		assertTrue(messages.isFinishing());

		// The read state is refreshed in the background; the main screen reads it when it is back.
		waitFor(() -> !MaskTimeUtil_.getInstance_(app).getMsgReadState());
		// Both dots are the views found before the main screen was left, so they must turn GONE in
		// place.
		controller.restart().resume();
		waitFor(() -> tabDot.getVisibility() == View.GONE && rowDot.getVisibility() == View.GONE);
	}

	@Test
	public void offlineTheListShowsTheRetryPanelUntilTheNetworkIsBack() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network info is kept before it is cleared, so the same object can be restored
		// after the offline checks.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity messages = Robolectric.buildActivity(MessagesActivity_.class).setup().get();
		View panel = messages.findViewById(R.id.rl_no_net_msg_page);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, messages.findViewById(R.id.lv_my_msg_info).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, tapping the panel's text retries: the panel hides at once and
		// the list then loads both messages.
		messages.findViewById(R.id.tv_no_net_msg_page).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(2, loadedList(messages).getCount());
	}
}
