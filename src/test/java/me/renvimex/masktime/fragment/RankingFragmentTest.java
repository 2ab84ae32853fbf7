/*
 * Drives the Ranking tab of the main screen against the test back end, using FindScreens helpers
 * to read list texts, drag pull-to-refresh lists, tap rows and sign in. openWeekRanking marks a
 * later start, switches to the tab and waits until the week list has eight rows. The tests cover a
 * row that opens the detail with its comments, pulling down to reload and up to ask for page 2, a
 * refresh the back end never answers, and the skin-type page that asks for the skin test first.
 */
package me.renvimex.masktime.fragment;

import static me.renvimex.masktime.activity.FindScreens.drag;
import static me.renvimex.masktime.activity.FindScreens.list;
import static me.renvimex.masktime.activity.FindScreens.signIn;
import static me.renvimex.masktime.activity.FindScreens.tapRow;
import static me.renvimex.masktime.activity.FindScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.activity.MaskDetialActivity_;
import me.renvimex.masktime.activity.MaskTimeActivity_;
import me.renvimex.masktime.activity.SkinTestingFragmentActivity_;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h1400dp")
public class RankingFragmentTest extends AppTestBase {

	/** The main screen on the Ranking tab, with the week's list loaded. */
	private MaskTimeActivity_ openWeekRanking() throws Exception {
		// A start count of 1 skips the first-start flow, so the guide does not open.
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		final MaskTimeActivity_ main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		main.findViewById(R.id.tapbar_ranking_button).performClick();
		// The fragment's list is not there right after the click, so the test waits for it before
		// reading its adapter.
		waitFor(() -> main.findViewById(R.id.pullToRefresh_RankingFragment) != null);
		// The first page holds eight rows.
		waitFor(() -> list(main, R.id.pullToRefresh_RankingFragment).getAdapter().getCount() == 8);
		return main;
	}

	@Test
	public void aRankingRowOpensTheDetailWithItsComments() throws Exception {
		final MaskTimeActivity_ main = openWeekRanking();
		final ListView week = list(main, R.id.pullToRefresh_RankingFragment);
		// Uses in the last seven days; the first three rows carry badges instead of numbers.
		List<String> rows = texts(week);
		// texts() flattens the rows: the first three give name, score and uses; from the fourth
		// row on, a rank number comes first.
		assertEquals(Arrays.asList("雪颜 烟酰胺亮白面膜", "3.5分", "(90)人使用", "清泉 玻尿酸水润保湿面膜"), rows.subList(0, 4));
		assertEquals(Arrays.asList("紧致研究所 胶原蛋白紧致面膜", "3.0分", "(48)人使用", "4", "植萃 积雪草舒缓修护面膜"),
				rows.subList(6, 11));

		tapRow(week, 2);
		final MaskDetialActivity_ detail = Robolectric.buildActivity(MaskDetialActivity_.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final ListView comments = (ListView) detail.findViewById(R.id.list);
		// The detail list is ready when its adapter holds five entries.
		waitFor(() -> comments.getAdapter().getCount() == 5);
		List<String> shown = texts(comments);
		assertEquals(Arrays.asList("清泉 玻尿酸水润保湿面膜", "4.3", "分", "已有128人使用过"), shown.subList(0, 4));
		assertTrue(shown.containsAll(Arrays.asList("(2)条评论", "晴天", "4.0分", "精华很多，油皮夏天略黏。", "小鹿",
				"很保湿，第二天上妆很服帖。", "没有更多评论了")));
		View effects = detail.findViewById(R.id.iv_mask_detail_mask_type_0);
		// Only the first effect icon is visible, which matches the single effect.
		assertEquals(View.VISIBLE, effects.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_mask_detail_mask_type_1).getVisibility());
	}

	@Test
	public void pullingDownReloadsTheRankingAndPullingUpAsksForTheNextPage() throws Exception {
		final MaskTimeActivity_ main = openWeekRanking();
		final ListView week = list(main, R.id.pullToRefresh_RankingFragment);
		// Eight uses of mask 6 this week put it first.
		MultiValueMap<String, String> records = new LinkedMultiValueMap<String, String>();
		records.add("sign", signIn(app));
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (int i = 0; i < 8; i++) {
			records.add("maskUserRecords[" + i + "].maskDetail.id", "6");
			records.add("maskUserRecords[" + i + "].start_time", time.format(new Date(System.currentTimeMillis() - i * 60000L)));
		}
		NetHandler_.getInstance_(app).postUserMaskRecord(records);

		// A downward drag of 600 reloads the list, and mask 6 now comes first.
		drag(main.findViewById(R.id.pullToRefresh_RankingFragment), 600);
		waitFor(() -> texts(week).get(0).equals("海洋之心 深海矿物补水面膜"));
		drag(main.findViewById(R.id.pullToRefresh_RankingFragment), -600);
		// An upward drag requests page 2 of type 1; the adapter still holds eight rows.
		waitFor(() -> server.requests().toString().contains("type=1, pageNum=2"));
		assertEquals(8, week.getAdapter().getCount());
	}

	@Test
	public void aPullTheBackEndDoesNotAnswerEndsAndKeepsTheRows() throws Exception {
		final MaskTimeActivity_ main = openWeekRanking();
		final PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pullToRefresh_RankingFragment);
		// The back end goes away; requests still go to its port and are refused.
		String port = System.getProperty("http.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		drag(pull, 600);
		// The refresh starts, ends on the failed request and keeps the eight rows.
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		assertEquals(8, pull.getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void theSkinTypePageAsksForTheSkinTestFirst() throws Exception {
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		final MaskTimeActivity_ main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		main.findViewById(R.id.tapbar_ranking_button).performClick();
		main.findViewById(R.id.tv_ranking_frangmwnt_skin_type).performClick();
		waitFor(() -> true);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; position 2
		// is the skin-type page.
		View untested = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_ranking + ":2").getView();
		// Without a skin test, the untested view is shown and the list is hidden.
		assertEquals(View.VISIBLE, untested.findViewById(R.id.ll_untest_view).getVisibility());
		assertEquals(View.GONE, untested.findViewById(R.id.pullToRefresh_RankingFragment).getVisibility());
		untested.findViewById(R.id.tv_ranking_fragment_to_skin_test).performClick();
		assertEquals(SkinTestingFragmentActivity_.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
