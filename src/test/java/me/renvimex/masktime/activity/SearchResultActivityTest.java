/*
 * Robolectric test of the search result screen on a 360 by 1400 dp screen. A search with no match
 * shows the no-result text and a six-row ranking whose first row opens mask 2. A new search fills
 * the result list, and a third, run while background tasks are held, clears the old rows before
 * its results load.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.list;
import static me.renvimex.masktime.activity.FindScreens.search;
import static me.renvimex.masktime.activity.FindScreens.tapRow;
import static me.renvimex.masktime.activity.FindScreens.text;
import static me.renvimex.masktime.activity.FindScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class SearchResultActivityTest extends AppTestBase {

	@Test
	public void noResultShowsTheWeekRankingAndANewSearchShowsResultsAgain() throws Exception {
		final SearchResultActivity_ screen = Robolectric.buildActivity(SearchResultActivity_.class,
				SearchResultActivity_.intent(app).searchKey("玫瑰").get()).setup().get();
		final ListView ranking = (ListView) screen.findViewById(R.id.lv);
		// The adapter is null until the ranking arrives, so it is checked before its count.
		waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 6);
		assertEquals("没有找到与“玫瑰”相关的面膜", text(screen, R.id.tv_mask_name));
		assertEquals(View.GONE, screen.findViewById(R.id.lv_search_result).getVisibility());
		// Most used this week first.
		assertEquals("雪颜 烟酰胺亮白面膜", texts(ranking).get(0));
		tapRow(ranking, 0);
		// getLongExtra falls back to 0, so a missing maskId fails the check instead of throwing.
		assertEquals(2L, shadowOf(screen).getNextStartedActivity().getLongExtra("maskId", 0));

		search(screen, R.id.et_search_result_view, "积雪草");
		final ListView rows = list(screen, R.id.lv_search_result);
		waitFor(() -> screen.findViewById(R.id.lv_search_result).getVisibility() == View.VISIBLE);
		// The adapter count runs two above the masks reported in the count text: 3 rows for 1 mask
		// here, 4 for 2 below.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals(View.GONE, screen.findViewById(R.id.sv_no_such_mask_found).getVisibility());
		assertEquals("共找到1款面膜", text(screen, R.id.tv_search_result_cnt));
		assertTrue(texts(rows).contains("植萃 积雪草舒缓修护面膜"));

		// A new search over the listed results: the list lets the old rows go while the results
		// load.
		List<Runnable> held = new ArrayList<Runnable>();
		// Each background task is queued in held instead of run, so the old rows can be seen
		// leaving before any result arrives; releaseHeld then lets them go.
		BackgroundExecutor.setExecutor(held::add);
		search(screen, R.id.et_search_result_view, "清泉");
		waitFor(() -> !texts(rows).contains("植萃 积雪草舒缓修护面膜"));
		releaseHeld(held);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals("共找到2款面膜", text(screen, R.id.tv_search_result_cnt));

		screen.findViewById(R.id.tv_finish_search).performClick();
		assertTrue(screen.isFinishing());
	}
}
