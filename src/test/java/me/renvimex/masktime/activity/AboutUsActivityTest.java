/*
 * Drives the About screen, reached from the Me tab, through its three web pages and its feedback
 * row under Robolectric. Robolectric only records started activities, so each step builds the next
 * screen from the intent the previous one fired. The page table ties each About row to the views,
 * URL and title string checked on its page, and both page tests walk it row by row.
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
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;
import java.util.Map;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTestBase {

	/** Row on About, then the page's web view, retry panel, retry and back views, its URL and title. */
	private static final Object[][] PAGES = {
			{ R.id.ll_disclaimer, R.id.wv_disclaimer_actions, R.id.rl_no_net_disclaimer_page,
					R.id.tv_no_net_disclaimer_page, R.id.tv_back_to_about_from_disclaimer,
					"http://app.example/disclaimer.html", R.string.disclaimer_txt },
			{ R.id.ll_special_explanation, R.id.wv_special_notes_actions, R.id.rl_no_net_special_notes_page,
					R.id.tv_no_net_special_notes_page, R.id.tv_back_to_about_from_explanation,
					"http://vendor.example/special-version.html", R.string.special_explanation_txt },
			{ R.id.ll_user_protocol, R.id.wv_user_protocol_actions, R.id.rl_no_net_protocol_page,
					R.id.tv_no_net_protocol_page, R.id.tv_back_to_about_from_protocol,
					"http://app.example/eula.html", R.string.user_protocol_txt } };

	/** About, as the Me tab opens it. */
	private Activity openAbout() {
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		MaskTimeActivity main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		main.findViewById(R.id.tapbar_me_button).performClick();
		// Runs what the tab switch posted to the main looper before the Me list's rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.ll_item);
		// About is taken as the last row of the Me list, so a row added after it would send every
		// test elsewhere.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AboutUsActivity_.class, about).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Activity openRow(Activity about, int row) throws Exception {
		about.findViewById(row).performClick();
		Intent next = shadowOf(about).getNextStartedActivity();
		// The next screen's class comes from the intent's component, so one helper serves every
		// row whatever activity it starts; a row that starts nothing leaves next null and the test
		// fails here.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent()
				.getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void eachPageLoadsWithTheAppsHeadersAndBackReturnsToAbout() throws Exception {
		Activity about = openAbout();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
		for (Object[] p : PAGES) {
			Activity page = openRow(about, (Integer) p[0]);
			// Online, the retry panel stays hidden.
			assertEquals(View.GONE, page.findViewById((Integer) p[2]).getVisibility());
			WebView web = (WebView) page.findViewById((Integer) p[1]);
			// The shadow keeps the URL and extra headers of the web view's last load, which are
			// compared against the table and the app's values.
			assertEquals(p[5], shadowOf(web).getLastLoadedUrl());
			Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
			assertEquals("android", headers.get("platform"));
			assertEquals(Locale.getDefault().toString(), headers.get("language"));
			assertEquals("1.0", headers.get("version"));
			// Fetching with the same headers through the test back end ties the served page's
			// heading to the title string the screen uses.
			assertTrue(fetch((String) p[5], headers).contains("<h1>" + page.getString((Integer) p[6]) + "</h1>"));
			page.findViewById((Integer) p[4]).performClick();
			// Back only finishes the page; About must stay open, which is checked once after the
			// loop.
			assertTrue(page.isFinishing());
		}
		assertFalse(about.isFinishing());
	}

	@Test
	public void offlineEachPageShowsTheRetryPanelUntilTheNetworkIsBack() throws Exception {
		Activity about = openAbout();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so it can be put back before each retry.
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (Object[] p : PAGES) {
			// With no active network the page shows its retry panel, hides the web view and loads
			// no URL at all.
			shadowOf(cm).setActiveNetworkInfo(null);
			Activity page = openRow(about, (Integer) p[0]);
			WebView web = (WebView) page.findViewById((Integer) p[1]);
			assertEquals(View.VISIBLE, page.findViewById((Integer) p[2]).getVisibility());
			assertEquals(View.GONE, web.getVisibility());
			assertNull(shadowOf(web).getLastLoadedUrl());

			// The network returns before the retry tap, so the tap must hide the panel and load
			// the same URL.
			shadowOf(cm).setActiveNetworkInfo(online);
			page.findViewById((Integer) p[3]).performClick();
			assertEquals(View.GONE, page.findViewById((Integer) p[2]).getVisibility());
			assertEquals(p[5], shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void feedbackSentFromAboutAppearsInTheConversation() throws Exception {
		Activity feedback = openRow(openAbout(), R.id.ll_feedback);
		TextView send = (TextView) feedback.findViewById(R.id.btnSend);
		EditText text = (EditText) feedback.findViewById(R.id.editText);
		// Send starts disabled and enables only once the box holds text.
		assertFalse(send.isEnabled());
		text.setText("计时结束能不能震动提醒？");
		assertTrue(send.isEnabled());
		send.performClick();
		// Idling lets the work the send posted reach the box and the list before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", text.getText().toString());
		assertFalse(send.isEnabled());
		ListView list = (ListView) feedback.findViewById(R.id.listView);
		int last = list.getAdapter().getCount() - 1;
		// The last row is built straight from the adapter, so the check doesn't depend on which
		// rows the list has laid out.
		View row = list.getAdapter().getView(last, null, list);
		assertEquals("计时结束能不能震动提醒？", ((TextView) row.findViewById(R.id.textView)).getText().toString());
	}
}
