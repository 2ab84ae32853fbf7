/*
 * Runs the skin test questionnaire. The questions are loaded off the UI thread and shown one at a
 * time in a fragment, and each fragment reports its answer back through getScore. answers and
 * scores run parallel to questions by index and survive moving back and forth. On the last
 * question, the button stores every score in the database, posts the answers in the background and
 * opens the result screen with the scores.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.IDBHandler;
import me.renvimex.masktime.fragment.SkinTestingFragment;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.QuestionBean;
import me.renvimex.masktime.network.result.QuestionnaireResult;
import me.renvimex.masktime.network.result.SurveyBean;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The skin test: the questionnaire, one SkinTestingFragment per question, then the result screen.
 */
@EActivity(R.layout.activity_skin_test_fragment)
public class SkinTestingFragmentActivity extends Activity implements SkinTestingFragment.CallbackMain {

	@ViewById(R.id.tv_pre_question)
	TextView tvPreQuestion;
	@ViewById(R.id.tv_finish_test)
	TextView tvFinishTest;

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DBHelper.class)
	IDBHandler dbHelper;

	/**
	 * Null until the questionnaire arrives. The buttons stay invisible until then, so nextQuestion
	 * never runs on null arrays.
	 */
	private QuestionBean[] questions;
	/** The latest answer of each question, by the question's index; null until answered. */
	private SurveyBean[] answers;
	/**
	 * Score of each question's latest answer, at the same index as answers.
	 */
	private float[] scores;
	/**
	 * Index of the question whose fragment is shown.
	 */
	private int current;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Invisible views receive no clicks, so neither button works before the questions have
		// loaded.
		tvPreQuestion.setVisibility(View.INVISIBLE);
		tvFinishTest.setVisibility(View.INVISIBLE);
		if (mUtils.isNetworkConnected()) {
			getQuestionnaireBg();
		} else {
			MainApp.toast("无网络连接！");
			back();
		}
	}

	@Background
	void getQuestionnaireBg() {
		QuestionnaireResult result = mNetHandler.getQuestionnaire();
		handleQuestionnaire(result);
	}

	@UiThread
	void handleQuestionnaire(QuestionnaireResult result) {
		// The request may come back after the user has left; nothing is shown then.
		if (isFinishing()) {
			return;
		}
		// A null result, a non-OK code or an empty question list each end the test with a toast.
		if (result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())
				&& result.getQuestions() != null && result.getQuestions().length > 0) {
			questions = result.getQuestions();
			answers = new SurveyBean[questions.length];
			scores = new float[questions.length];
			showQuestion(0);
		} else {
			MainApp.toast("获取题目失败，请稍后再试！");
			back();
		}
	}

	private void showQuestion(int index) {
		current = index;
		// Each move builds a new fragment for the question, and replace drops the previous one.
		SkinTestingFragment fragment = new SkinTestingFragment(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("question", questions[index]);
		fragment.setArguments(bundle);
		getFragmentManager().beginTransaction().replace(R.id.fl_skin_test_fragment, fragment).commit();
		tvPreQuestion.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
		tvFinishTest.setVisibility(View.VISIBLE);
		// The last question's button reads as finish; the others read as next question.
		tvFinishTest.setText(index == questions.length - 1 ? R.string.ok_text_test_text
				: R.string.next_question_txt);
	}

	/**
	 * Keeps the answer; the buttons move on, since some answers come in before any choice.
	 */
	@Override
	public void getScore(int questionID, int answerID, String answerContent, float score) {
		// A recreated screen's restored fragments answer before its questions come in; that is dropped.
		if (questions == null) {
			return;
		}
		for (int i = 0; i < questions.length; i++) {
			// Matched by id rather than by current, so an answer from any shown question lands in
			// its own slot, and a later answer replaces an earlier one.
			if (questions[i].getId() == questionID) {
				SurveyBean answer = new SurveyBean();
				answer.topicId = questionID;
				answer.option = answerID;
				answer.time = mUtils.getCurrentTime(true);
				answer.description = answerContent;
				answers[i] = answer;
				scores[i] = score;
			}
		}
	}

	@Click(R.id.tv_pre_question)
	void preQuestion() {
		if (current > 0) {
			showQuestion(current - 1);
		}
	}

	@Click(R.id.tv_finish_test)
	void nextQuestion() {
		// Moving on needs an answer to the shown question. Because of this check, every slot is
		// filled by the time finishTest runs.
		if (answers[current] == null) {
			MainApp.toast("请选择答案！");
		} else if (current < questions.length - 1) {
			showQuestion(current + 1);
		} else {
			finishTest();
		}
	}

	/**
	 * Sends the answers, stores the scores (the test counts as taken) and shows the result.
	 */
	private void finishTest() {
		SkinTestResultScore[] results = new SkinTestResultScore[questions.length];
		// Old scores are cleared first, so the table holds only this run's scores, one row per
		// question.
		dbHelper.clearSkinTestResultScore();
		for (int i = 0; i < questions.length; i++) {
			results[i] = new SkinTestResultScore();
			results[i].setQuestionId(questions[i].getId());
			results[i].setScore(scores[i]);
			dbHelper.addSkinTestResultScore(results[i]);
		}
		// The answers are posted in the background while this screen finishes; the result of the
		// post is not checked.
		postSurveyBg(answers);
		SkinTestingResultActivity_.intent(this).parcelables(results).start();
		aUtils.popInAnimation(this);
		// Finished after starting the result screen, so going back from there does not return to
		// the test.
		finish();
	}

	@Background
	void postSurveyBg(SurveyBean[] beans) {
		mNetHandler.postSurvey(mUtils.getUserSign(), beans);
	}

	@Click(R.id.tv_back_to_skin_test)
	void back() {
		finish();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
