/*
 * Exercises the Search tab of the main screen against the test back end: a search leads to its
 * results and then a detail, the history keeps the six newest keys and can be cleared, and
 * collected and recently used masks open their details. openSearchTab marks a later start, opens
 * the main screen, keeps its controller for lifecycle steps and switches to the Search tab.
 * FindScreens helpers type searches, read texts, tap rows and sign in.
 */
package me.renvimex.masktime.fragment;

import static me.renvimex.masktime.activity.FindScreens.list;
import static me.renvimex.masktime.activity.FindScreens.search;
import static me.renvimex.masktime.activity.FindScreens.signIn;
import static me.renvimex.masktime.activity.FindScreens.tapRow;
import static me.renvimex.masktime.activity.FindScreens.text;
import static me.renvimex.masktime.activity.FindScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskDetialActivity_;
import me.renvimex.masktime.activity.MaskTimeActivity_;
import me.renvimex.masktime.activity.MyCollectionActivity_;
import me.renvimex.masktime.activity.SearchResultActivity_;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h1400dp")
public class SearchFragmentTest extends AppTestBase {

	/**
	 * The controller is kept so a test can stop the screen and restart it.
	 */
	private ActivityController<MaskTimeActivity_> mainController;

	private MaskTimeActivity_ openSearchTab() {
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		mainController = Robolectric.buildActivity(MaskTimeActivity_.class).setup();
		MaskTimeActivity_ main = mainController.get();
		main.findViewById(R.id.tapbar_search_button).performClick();
		return main;
	}

	@Test
	public void aSearchFromTheTabReachesAResultRow() throws Exception {
		MaskTimeActivity_ main = openSearchTab();
		// The search starts SearchResultActivity rather than filling the tab.
		search(main, R.id.et_search_view, "清泉");
		Intent results = shadowOf(main).getNextStartedActivity();
		final SearchResultActivity_ screen = Robolectric.buildActivity(SearchResultActivity_.class, results)
				.setup().get();
		final ListView rows = list(screen, R.id.lv_search_result);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		// Two masks match the key.
		assertEquals("共找到2款面膜", text(screen, R.id.tv_search_result_cnt));
		assertTrue(texts(rows).contains("清泉 竹炭控油清洁面膜"));

		tapRow(rows, 2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MaskDetialActivity_.class.getName(), detail.getComponent().getClassName());
		// The detail receives the mask's id as a long extra, here 5.
		assertEquals(5L, detail.getLongExtra("maskId", 0));
	}

	@Test
	public void historyKeepsTheSixNewestKeysAndAChipSearchesAgain() throws Exception {
		MaskTimeActivity_ main = openSearchTab();
		// Six keys and then an empty box, which searches for the hint, make seven searches;
		// keeping six drops a1.
		for (String key : new String[] { "a1", "a2", "a3", "a4", "a5", "a6", "" }) {
			search(main, R.id.et_search_view, key);
			// Each started intent is consumed, so later checks see only new ones.
			shadowOf(main).getNextStartedActivity();
			Thread.sleep(5);
		}
		LinearLayout row0 = (LinearLayout) main.findViewById(R.id.ll_serch_fragment_serch_record_0);
		LinearLayout row1 = (LinearLayout) main.findViewById(R.id.ll_serch_fragment_serch_record_1);
		// An empty box searches for the hint.
		assertEquals(Arrays.asList("补水面膜", "a6", "a5", "a4", "a3", "a2"), concat(texts(row0), texts(row1)));

		// Row 1 starts with a4; tapping it searches again and moves a4 to the front of the
		// history.
		row1.getChildAt(0).performClick();
		assertEquals("a4", shadowOf(main).getNextStartedActivity().getStringExtra("searchKey"));
		assertEquals("a4", texts(row0).get(0));

		main.findViewById(R.id.tv_serch_fragment_clear_history).performClick();
		// Clearing the history empties both rows.
		assertTrue(texts(row0).isEmpty() && texts(row1).isEmpty());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search(main, R.id.et_search_view, "a7");
		waitFor(() -> true);
		// Offline, the search starts nothing and shows a toast, and a7 is not added to the
		// history.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(row0).isEmpty());
	}

	@Test
	public void recentMasksAndCollectedMasksOpenTheirDetail() throws Exception {
		String sign = signIn(app);
		NetHandler net = NetHandler_.getInstance_(app);
		// Six masks are collected in this order; the tab shows five in the first row and one in
		// the second.
		for (String id : new String[] { "1", "2", "4", "5", "6", "3" }) {
			net.uploadedUserCollection(sign, id);
		}
		MaskInfo used = new MaskInfo();
		used.setServerId(4);
		// A mask stored locally counts as recently used.
		DBHelper_.getInstance_(app).addMaskInfo(used);
		final MaskTimeActivity_ main = openSearchTab();
		final LinearLayout collected = (LinearLayout) main.findViewById(R.id.ll_serch_fragment_my_collect_0);
		final LinearLayout collected1 = (LinearLayout) main.findViewById(R.id.ll_serch_fragment_my_collect_1);
		LinearLayout recent = (LinearLayout) main.findViewById(R.id.ll_serch_fragment_last_use_0);
		waitFor(() -> collected.getChildCount() == 5);
		assertEquals(1, collected1.getChildCount());
		assertEquals(View.VISIBLE, collected1.getVisibility());

		collected.getChildAt(0).performClick();
		// The first collected chip is mask 3, the last one collected.
		assertEquals(3L, shadowOf(main).getNextStartedActivity().getLongExtra("maskId", 0));
		// While the detail covers the tab, all but one collection is cancelled: back on the tab, one row shows.
		mainController.pause().stop();
		for (String id : new String[] { "1", "2", "4", "5", "6" }) {
			net.uploadedUserCancelCollection(sign, id);
		}
		mainController.restart().start().resume();
		waitFor(() -> collected.getChildCount() == 1);
		assertEquals(View.GONE, collected1.getVisibility());
		// The general mask is not listed.
		assertEquals(1, recent.getChildCount());
		recent.getChildAt(0).performClick();
		assertEquals(4L, shadowOf(main).getNextStartedActivity().getLongExtra("maskId", 0));
		main.findViewById(R.id.tv_serch_show_all_collection).performClick();
		// Show-all opens MyCollectionActivity.
		assertEquals(MyCollectionActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static java.util.List<String> concat(java.util.List<String> a, java.util.List<String> b) {
		// Appends b to a and returns a.
		a.addAll(b);
		return a;
	}
}
