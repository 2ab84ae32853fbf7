/*
 * Tests the mask detail screen and the screens it leads to, building each Activity with
 * Robolectric against the back end that AppTestBase provides. Tests seed data through signIn or
 * direct NetHandler_ calls. They act through clicks, touch events and drags. They read results
 * from view texts, started intents, the database and recorded requests. The private open returns
 * only once a detail has its name and more than two list rows, so most tests begin from a loaded
 * detail.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.drag;
import static me.renvimex.masktime.activity.FindScreens.list;
import static me.renvimex.masktime.activity.FindScreens.signIn;
import static me.renvimex.masktime.activity.FindScreens.tapRow;
import static me.renvimex.masktime.activity.FindScreens.text;
import static me.renvimex.masktime.activity.FindScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A 360dp by 1400dp window gives the lists room to lay out more of their rows as child views.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class MaskDetialActivityTest extends AppTestBase {

	/**
	 * Builds the detail for one mask through setup and waits until its list holds more than two
	 * items and the name view is filled, the state the tests treat as loaded.
	 */
	private ActivityController<MaskDetialActivity_> open(long maskId) throws Exception {
		ActivityController<MaskDetialActivity_> detail = Robolectric.buildActivity(MaskDetialActivity_.class,
				MaskDetialActivity_.intent(app).maskId(maskId).get()).setup();
		final ListView comments = (ListView) detail.get().findViewById(R.id.list);
		waitFor(() -> comments.getAdapter().getCount() > 2 && !text(detail.get(), R.id.tv_mask_detial_mask_name).isEmpty());
		return detail;
	}

	/**
	 * The texts of the comment list's rows, which include header rows such as the count line, as
	 * the assertions on it show.
	 */
	private static List<String> comments(MaskDetialActivity_ detail) {
		return texts(detail.findViewById(R.id.list));
	}

	@Test
	public void aCommentShowsInTheDetailAndChangesTheScore() throws Exception {
		signIn(app);
		// Mask 6 has no comment yet.
		ActivityController<MaskDetialActivity_> detail = Robolectric.buildActivity(MaskDetialActivity_.class,
				MaskDetialActivity_.intent(app).maskId(6).get()).setup();
		// Only the name is awaited, not more than two rows as open would wait for, because mask 6
		// starts with no comment.
		waitFor(() -> !text(detail.get(), R.id.tv_mask_detial_mask_name).isEmpty());
		assertEquals("暂无评分", text(detail.get(), R.id.tv_mask_detail_evaluate_tip));
		assertEquals(View.GONE, detail.get().findViewById(R.id.tv_mask_detial_evaluate).getVisibility());
		detail.get().findViewById(R.id.ll_mask_detail_to_evaluate).performClick();
		final CommentActivity_ comment = Robolectric.buildActivity(CommentActivity_.class,
				shadowOf(detail.get()).getNextStartedActivity()).setup().get();
		RatingBar rating = (RatingBar) comment.findViewById(R.id.ratingbar);
		// A tap on the second star.
		float x = rating.getPaddingLeft() + (rating.getWidth() - rating.getPaddingLeft() - rating.getPaddingRight()) * 0.3f;
		long t = SystemClock.uptimeMillis();
		// A down event and an up event at the same x, 50 ms apart, make a single tap.
		rating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		rating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals("较差", text(comment, R.id.tv_comment_tip));
		((EditText) comment.findViewById(R.id.et_comment_content)).setText("一般般");
		comment.findViewById(R.id.tv_commit_btn).performClick();
		waitFor(() -> comment.isFinishing());

		// Stopping and restarting the same detail makes it load again, so the new comment shows
		// without building a new activity.
		detail.pause().stop().restart().start().resume();
		waitFor(() -> comments(detail.get()).contains("一般般"));
		// The recycled header reads the comment text again, with its count.
		assertTrue(comments(detail.get()).containsAll(Arrays.asList("评论", "(1)条评论", "2.0分")));
		assertFalse(comments(detail.get()).contains("暂无评论"));
		// The first score, in the detail the user comes back to.
		waitFor(() -> "2.0".equals(text(detail.get(), R.id.tv_mask_detial_evaluate)));
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.tv_mask_detial_evaluate).getVisibility());
		assertEquals("分", text(detail.get(), R.id.tv_mask_detail_evaluate_tip));
	}

	@Test
	public void collectingAsksForALoginFirst() throws Exception {
		MaskDetialActivity_ detail = open(1).get();
		// Without a login, the collect tap shows a tip; closing the tip starts LoginActivity_ with
		// from 248.
		detail.findViewById(R.id.ll_mask_detail_collect).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.collection_unlogin_tip_text), ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
		tip.findViewById(R.id.tv_close_dialog).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
		assertEquals(248, login.getIntExtra("from", 0));
	}

	@Test
	public void aCollectedMaskIsInMyCollectionUntilItsRowCancelsIt() throws Exception {
		String sign = signIn(app);
		NetHandler net = NetHandler_.getInstance_(app);
		// The account has already collected mask 5, so after mask 3 is collected here the
		// collection holds both.
		net.uploadedUserCollection(sign, "5");
		final MaskDetialActivity_ detail = open(3).get();
		assertEquals("收藏", text(detail, R.id.tv_mask_detail_collect));
		detail.findViewById(R.id.ll_mask_detail_collect).performClick();
		waitFor(() -> "取消收藏".equals(text(detail, R.id.tv_mask_detail_collect)));

		final MyCollectionActivity_ collection = Robolectric.buildActivity(MyCollectionActivity_.class).setup().get();
		final ListView rows = list(collection, R.id.lv_my_collection);
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("植萃 积雪草舒缓修护面膜", "清泉 竹炭控油清洁面膜"), Arrays.asList(texts(rows).get(0), texts(rows).get(3)));
		// Pulling up finds no second page yet, so the next pull asks for it again.
		final PullToRefreshListView pull = (PullToRefreshListView) collection.findViewById(R.id.lv_my_collection);
		// Each pull asks for pageNum 2 again because no second page arrived. The first request
		// already went out on opening, so after pull 1 the total is 2 requests and after pull 2 it
		// is 3, which is what asked holds.
		for (int pulls = 1; pulls <= 2; pulls++) {
			final int asked = pulls + 1;
			drag(pull, -600);
			waitFor(() -> requests("/pageMaskCollection").size() == asked && !pull.isRefreshing());
			assertEquals("2", last("/pageMaskCollection").params.get("pageNum"));
		}
		assertEquals(4, rows.getAdapter().getCount());
		tapRow(rows, 1);
		// Tapping row 1 starts the detail for mask 3, carried as the maskId extra.
		assertEquals(3L, shadowOf(collection).getNextStartedActivity().getLongExtra("maskId", 0));

		// Each row's button cancels its own mask.
		for (int row = 1; row <= 2; row++) {
			final View button = rows.getChildAt(row).findViewById(R.id.item_mask_ranking_collect_state);
			button.performClick();
			waitFor(() -> !button.isSelected());
		}
		// A redraw of the rows keeps them cancelled.
		rows.invalidateViews();
		waitFor(() -> true);
		for (int row = 1; row <= 2; row++) {
			assertFalse(rows.getChildAt(row).findViewById(R.id.item_mask_ranking_collect_state).isSelected());
		}
		// The back end confirms that no collection is left, and a fresh collection screen shows
		// its empty view.
		assertEquals(0, net.getMaskCollection(sign, "1", "0").getMaskTotal());
		MyCollectionActivity_ empty = Robolectric.buildActivity(MyCollectionActivity_.class).setup().get();
		waitFor(() -> empty.findViewById(R.id.include_data_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void usingAMaskFromTheDetailSendsTheClockToIt() throws Exception {
		MaskTimeUtil_.getInstance_(app).saveStartCnt(1);
		MaskTimeActivity_ main = Robolectric.buildActivity(MaskTimeActivity_.class).setup().get();
		main.findViewById(R.id.tapbar_ranking_button).performClick();
		final MaskDetialActivity_ detail = open(4).get();
		// Using the mask finishes the detail and moves the clock on the main screen built above to
		// that mask.
		detail.findViewById(R.id.mask_detail_to_use_btn).performClick();
		waitFor(() -> detail.isFinishing());
		waitFor(() -> true);

		// The used mask is saved to the database with its barcode.
		assertEquals("6901234560046", DBHelper_.getInstance_(app).getMaskInfo(4).getBarCode());
		assertEquals(1, MaskTimeUtil_.getInstance_(app).getCurrentIndex());
		assertEquals("胶原蛋白紧致面膜", text(main, R.id.masktime_activity_mask_name));
		assertEquals("20:00", text(main, R.id.tv_odd_time));
		// The clock's tab and title bar.
		assertTrue(main.findViewById(R.id.tapbar_timer_button).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_titleBar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_titleBar).getVisibility());
	}

	@Test
	public void commentPagingSaysNoMoreExactlyWhenNoCommentIsLeft() throws Exception {
		String sign = signIn(app);
		NetHandler net = NetHandler_.getInstance_(app);
		// Mask 6 gets 20 new comments and mask 4 gets 40, added to the one comment it already has.
		for (int i = 0; i < 40; i++) {
			if (i < 20) {
				net.uploadUserComment(sign, "6", "", "六" + i);
			}
			net.uploadUserComment(sign, "4", "", "四" + i);
		}
		// All 20 of mask 6's comments arrive in the first load, so its footer says there is no
		// more instead of offering another load.
		assertEquals("没有更多评论了", scrolledToTheEnd(open(6).get()));

		final MaskDetialActivity_ detail = open(4).get();
		final ListView list = (ListView) detail.findViewById(R.id.list);
		// Mask 4 has one comment more than two pages.
		assertEquals("点击加载更多", scrolledToTheEnd(detail));
		((View) detail.findViewById(R.id.tv_more_datas).getParent()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 43);
		// A full second page leaves one comment to load.
		assertEquals("点击加载更多", scrolledToTheEnd(detail));
		((View) detail.findViewById(R.id.tv_more_datas).getParent()).performClick();
		waitFor(() -> list.getAdapter().getCount() == 44);
		assertEquals("没有更多评论了", scrolledToTheEnd(detail));
		assertTrue(comments(detail).contains("紧致效果一般。"));
	}

	/** The footer's text, once the list is scrolled to its end. */
	private static String scrolledToTheEnd(MaskDetialActivity_ detail) throws Exception {
		ListView list = (ListView) detail.findViewById(R.id.list);
		// Selecting the last item scrolls it into view, so the footer view is created and
		// findViewById can reach it.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> detail.findViewById(R.id.tv_more_datas) != null);
		return text(detail, R.id.tv_more_datas);
	}

	@Test
	public void offlineTheDetailOffersARetryThatLoadsItAll() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored for the retry.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		final MaskDetialActivity_ detail = Robolectric.buildActivity(MaskDetialActivity_.class,
				MaskDetialActivity_.intent(app).maskId(1).get()).setup().get();
		// With no active network, the detail shows its no-network panel instead of loading.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_mask_detail_no_net).getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The retry loads the whole detail, both the name and the comments, and hides the panel.
		detail.findViewById(R.id.tv_no_net_restart).performClick();
		waitFor(() -> comments(detail).contains("很保湿，第二天上妆很服帖。"));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_mask_detail_no_net).getVisibility());
		assertEquals("清泉 玻尿酸水润保湿面膜", text(detail, R.id.tv_mask_detial_mask_name));
	}

	@Test
	public void sharingAMaskPostsItsScreenshotAndShortUrl() throws Exception {
		signIn(app);
		MaskDetialActivity_ detail = open(1).get();
		detail.findViewById(R.id.btn_share_mask).performClick();
		// The share intent is started only after background work ends, so the test waits for it
		// before reading it.
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertTrue(share.getStringExtra("str").startsWith("http://s.app.example/"));
		// The screenshot is written to the shared image path before the share starts.
		assertTrue(new File(MaskTimeUtil_.getInstance_(app).getSDPath() + Common.MASK_IMG_URL
				+ Common.SHARE_MASK_IMG_URL).length() > 0);

		// The share sheet is built from the intent the detail started; its tap finishes the sheet,
		// shows a success toast and sends a /share request.
		final ShareActivity_ sheet = Robolectric.buildActivity(ShareActivity_.class, share).setup().get();
		sheet.findViewById(R.id.ll_share_by_weibo).performClick();
		waitFor(() -> sheet.isFinishing());
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> last("/share") != null);
	}
}
