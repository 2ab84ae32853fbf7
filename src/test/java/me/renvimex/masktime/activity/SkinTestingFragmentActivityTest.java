/*
 * Robolectric tests of the skin test questionnaire, using the account helpers of AccountTestBase.
 * The first goes from the ranking's skin type prompt, through a screen left early and two
 * recreations, to the result screen. It then checks the total, the skin types, the local and
 * back-end scores, the refreshed mask library and the share, retest and home paths. The second
 * maps five age slider positions to the age shown, the option posted and the points stored. The
 * third restores an answered survey by a later login and checks the clock's rings for a resumed
 * timing.
 */
package me.renvimex.masktime.activity;

import static me.renvimex.masktime.activity.FindScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import backend.BackendServer.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.SurveyBean;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.widget.RoundProgressBar;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SkinTestingFragmentActivityTest extends AccountTestBase {

	/**
	 * Answers every question and finishes: the age slider moved to progress (or left alone when
	 * -1), the last option of the others.
	 */
	private void answerAll(Activity test, int progress) throws Exception {
		// Runs until the screen finishes itself; each pass waits for the current question, shown
		// either as the option list or as the age slider.
		while (!test.isFinishing()) {
			waitFor(() -> test.findViewById(R.id.ll_answer_3) != null || test.findViewById(R.id.my_seek_bar) != null);
			SeekBar age = test.findViewById(R.id.my_seek_bar);
			// With -1 the slider is left alone and only finish is pressed, so the default age is
			// answered.
			if (age != null && progress >= 0) {
				age.setProgress(progress);
			} else if (age == null) {
				ViewGroup options = test.findViewById(R.id.ll_answer_3);
				View option = options.getChildAt(options.getChildCount() - 1);
				// The tap is sent as touch events, DOWN then UP 50 ms later, at (1, 1) inside the
				// last option.
				long t = SystemClock.uptimeMillis();
				option.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
				option.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
			}
			test.findViewById(R.id.tv_finish_test).performClick();
		}
	}

	/** Shows the ranking's skin type page; its prompt to take the test, or null when it lists masks. */
	private static View skinTypePrompt(Activity main) throws Exception {
		main.findViewById(R.id.tapbar_ranking_button).performClick();
		main.findViewById(R.id.tv_ranking_frangmwnt_skin_type).performClick();
		waitFor(() -> true);
		ViewGroup pages = main.findViewById(R.id.vp_ranking);
		// Each page the pager holds has its own ll_untest_view, so the first visible one is
		// returned.
		for (int i = 0; i < pages.getChildCount(); i++) {
			View prompt = pages.getChildAt(i).findViewById(R.id.ll_untest_view);
			if (prompt.getVisibility() == View.VISIBLE) {
				return prompt;
			}
		}
		return null;
	}

	@Test
	public void answeringEveryQuestionShowsTheTotalAndTheSkinTypes() throws Exception {
		UserInfoBean user = signUp("13600000001", "secret1");
		// Mask 2 is stored locally with a stale name and a fixed scan date, so the refresh after
		// the test can be checked: name replaced, date kept.
		DBHelper db = DBHelper_.getInstance_(app);
		MaskInfo used = new MaskInfo();
		used.setServerId(2);
		used.setMaskName("old name");
		used.setScanDate(new Date(1700000000000L));
		db.addMaskInfo(used);

		ActivityController<MaskTimeActivity_> mainScreen = Robolectric.buildActivity(MaskTimeActivity_.class).setup();
		Activity main = mainScreen.get();
		View prompt = skinTypePrompt(main);
		assertNotNull(prompt);
		// Left before the questions come in: when they do, the main screen stays in front.
		prompt.findViewById(R.id.tv_ranking_fragment_to_skin_test).performClick();
		// Background tasks are held from here, so the questions of this first testing screen
		// cannot arrive until it has been left.
		List<Runnable> held = new ArrayList<Runnable>();
		BackgroundExecutor.setExecutor(held::add);
		ActivityController<SkinTestingFragmentActivity_> left = Robolectric.buildActivity(
				SkinTestingFragmentActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		// The lifecycle order follows a back press: the main screen stopped behind, the testing
		// screen paused, the main screen resumed, then the testing screen destroyed; only then are
		// the held tasks run.
		mainScreen.pause().stop();
		left.get().findViewById(R.id.tv_back_to_skin_test).performClick();
		left.pause();
		mainScreen.restart().start().resume();
		left.stop().destroy();
		releaseHeld(held);
		waitFor(() -> true);
		assertTrue(main.isResumed());
		prompt.findViewById(R.id.tv_ranking_fragment_to_skin_test).performClick();
		ActivityController<SkinTestingFragmentActivity_> testing = Robolectric.buildActivity(
				SkinTestingFragmentActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
		// Turned on the age question, then on the next one: each time the screen comes back with the questions.
		waitFor(() -> testing.get().findViewById(R.id.my_seek_bar) != null);
		testing.recreate();
		waitFor(() -> testing.get().findViewById(R.id.tv_finish_test).getVisibility() == View.VISIBLE);
		testing.get().findViewById(R.id.tv_finish_test).performClick();
		waitFor(() -> testing.get().findViewById(R.id.ll_answer_3) != null);
		testing.recreate();
		waitFor(() -> testing.get().findViewById(R.id.tv_finish_test).getVisibility() == View.VISIBLE);
		Activity test = testing.get();
		// The slider is set to 80 and every other question gets its last option.
		answerAll(test, 80);
		Activity result = open(SkinTestingResultActivity_.class, shadowOf(test).getNextStartedActivity());

		// Every score but those of questions 12 and 18, times 4: (1 + 4 + 4 + 3 + 6 + 2 + 2) * 4.
		assertEquals("88.0", text(result, R.id.tv_score));
		assertEquals("油敏色皱", text(result, R.id.tv_skin_short_type0) + text(result, R.id.tv_skin_short_type1)
				+ text(result, R.id.tv_skin_short_type2) + text(result, R.id.tv_skin_short_type3));
		assertEquals("油性皮肤 敏感性皮肤 色素性皮肤 易皱性皮肤", text(result, R.id.tv_skin_type0) + " "
				+ text(result, R.id.tv_skin_type1) + " " + text(result, R.id.tv_skin_type2) + " "
				+ text(result, R.id.tv_skin_type3));
		// Nine scores are stored locally, and the back end returns nine for the user's sign.
		assertEquals(9, db.getAllSkinTestResultScore().size());
		waitFor(() -> NetHandler_.getInstance_(app).getSkinTestResultScore(user.getSign())
				.getResultScores().length == 9);
		// The mask library is refreshed from the back end and keeps its order of use.
		waitFor(() -> !"old name".equals(db.getMaskInfo(2).getMaskName()));
		assertEquals(new Date(1700000000000L), db.getMaskInfo(2).getScanDate());

		result.findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(result).getNextStartedActivity();
		assertEquals(ShareActivity_.class.getName(), share.getComponent().getClassName());
		assertEquals("油敏色皱", share.getStringExtra("str"));
		// Sharing leaves an image file at the path made from getSDPath and the two Common
		// constants.
		assertTrue(new File(utils().getSDPath() + Common.MASK_IMG_URL + Common.SHARE_IMG_URL).isFile());
		result.findViewById(R.id.tv_retest).performClick();
		assertEquals(SkinTestingFragmentActivity_.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.findViewById(R.id.btn_to_main_activity).performClick();
		Intent discover = shadowOf(result).getNextStartedActivity();
		// Comparing getFlags with assertEquals means CLEAR_TOP is the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, discover.getFlags());
		// CLEAR_TOP brings up a new main screen: its skin type page lists masks now.
		assertNull(skinTypePrompt(open(MaskTimeActivity_.class, discover)));
	}

	@Test
	public void theAgeSliderStartsAt25AndAnswersInFourBands() throws Exception {
		DBHelper db = DBHelper_.getInstance_(app);
		// Slider position, then the age it shows, the option posted and its points.
		int[][] cases = { { -1, 25, 30, 3 }, { 23, 22, 29, 4 }, { 25, 23, 30, 3 }, { 45, 30, 31, 2 },
				{ 73, 40, 32, 1 } };
		// For example the case { 23, 22, 29, 4 }: slider 23 shows age 22, posts option 29 with
		// description 22 and stores 4 points; -1 leaves the slider at its start, which shows 25.
		for (int[] c : cases) {
			// Each case opens a fresh screen; server.reset() at its end clears the recorded
			// requests, so last("/question_commit") sees only this case's post.
			Activity test = open(SkinTestingFragmentActivity_.class, null);
			waitFor(() -> test.findViewById(R.id.my_seek_bar) != null);
			if (c[0] >= 0) {
				((SeekBar) test.findViewById(R.id.my_seek_bar)).setProgress(c[0]);
			}
			assertEquals(String.valueOf(c[1]), text(test, R.id.tv_show_age_result));
			answerAll(test, -1);
			waitFor(() -> last("/question_commit") != null);
			Request survey = last("/question_commit");
			assertEquals(c[2] + " " + c[1], survey.params.get("questionUserList[0].option.id") + " "
					+ survey.params.get("questionUserList[0].description"));
			// The first stored score is question 10's, checked against the points column.
			SkinTestResultScore age = db.getAllSkinTestResultScore().get(0);
			assertEquals(10, age.getQuestionId());
			assertEquals(c[3], age.getScore(), 0);
			server.reset();
		}
	}

	@Test
	public void aLaterLoginRestoresTheScoresAndTheClockShowsTheBonusRing() throws Exception {
		UserInfoBean user = signUp("13600000002", "secret1");
		// One answer, topic 11 with option 3, is posted straight to the back end; storing
		// LoginType.NONE afterwards leaves the app without a finished test, so only the login can
		// restore it.
		SurveyBean answer = new SurveyBean();
		answer.topicId = 11;
		answer.option = 3;
		answer.time = "2026-01-01 10:00:00";
		answer.description = "";
		NetHandler_.getInstance_(app).postSurvey(user.getSign(), new SurveyBean[] { answer });
		utils().saveUserInfo(LoginType.NONE);
		assertTrue(!utils().getIsAlreadyTest());

		Activity login = open(LoginActivity_.class, null);
		type(login, R.id.et_phone_num_login, "13600000002");
		type(login, R.id.et_pwd_login, "secret1");
		login.findViewById(R.id.btn_login).performClick();
		DBHelper db = DBHelper_.getInstance_(app);
		// The login is done once the test flag is set and mask 0 has a user time of 60; the
		// restored answer's score is the 3 posted.
		waitFor(() -> utils().getIsAlreadyTest() && db.getMaskInfo(0).getTimeUser() == 60);
		assertEquals(3f, db.getAllSkinTestResultScore().get(0).getScore(), 0);

		// The app starts again while the general mask runs, 600 s to go: 60 s of them the bonus.
		utils().setTimingState(true);
		Activity main = open(MaskTimeActivity_.class,
				MaskTimeActivity_.intent(app).isInTime(true).calculateOddTime(600).get());
		RoundProgressBar inner = main.findViewById(R.id.round_prg_bar_in);
		RoundProgressBar outer = main.findViewById(R.id.round_prg_bar_out);
		waitFor(() -> inner.getProgress() > 55000 && outer.getProgress() > 500000
				&& outer.getProgress() <= 540000);
	}
}
