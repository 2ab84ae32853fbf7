/*
 * Shows the user's level, a progress bar toward the next level, and a web page loaded with the
 * app's HTTP headers. init reads the stored user info through MaskTimeUtil and looks up the level
 * image and score thresholds. It then sizes a LineView in proportion to the score gained within
 * the current level. The back button and the back link both close the screen with the same exit
 * animation.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.widget.LineView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_level)
public class LevelActivity extends Activity {

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@ViewById(R.id.wv_my_level)
	WebView wvMyLevel;
	@ViewById(R.id.tv_current_level)
	TextView tvCurrentLevel;
	@ViewById(R.id.tv_next_level)
	TextView tvNextLevel;
	@ViewById(R.id.tv_score_show)
	TextView tvScore;
	@ViewById(R.id.iv_level_img)
	ImageView ivLevelImg;
	@ViewById(R.id.iv_level_img_current)
	LineView ivLevelProgress;
	// minimum score of each level, indexed by level - 1
	public static final int[] SCORES;
	static {
		// Index 0 keeps its default of 0, so level 1 starts from zero points.
		SCORES = new int[10];
		SCORES[1] = 100;
		SCORES[2] = 200;
		SCORES[3] = 500;
		SCORES[4] = 1000;
		SCORES[5] = 2000;
		SCORES[6] = 5000;
		SCORES[7] = 10000;
		SCORES[8] = 20000;
		SCORES[9] = 50000;
	}
	/**
	 * Width of a full progress bar, in dp.
	 */
	public static final int LEVEL_MAX_LENGTH = 276;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Levels are 1-based; they index the level arrays as level - 1.
		int currentLevel = mUtils.loadUserInfo().getLevel();
		int nextLevel = currentLevel + 1;
		float currentScore = mUtils.loadUserInfo().getScore();
		
		ivLevelImg.setImageResource(Common.USER_LEVE_IMG_ARR[currentLevel - 1]);
		ivLevelProgress.setColor(Color.parseColor("#FF8BB8"));
		tvCurrentLevel.setText("LV" + currentLevel);
		tvNextLevel.setText("LV" + nextLevel);
		// Shows the score over the next level's threshold, for example 150/200 at level 2.
		tvScore.setText((int) currentScore + "/" + SCORES[nextLevel - 1]);
		// Scales the fraction of the way from this level's threshold to the next one by
		// LEVEL_MAX_LENGTH. Level 2 with 150 points gives 276 * (150 - 100) / (200 - 100) = 138
		// dp.
		float currentPrg = LEVEL_MAX_LENGTH * (currentScore - SCORES[currentLevel - 1])
				/ (SCORES[nextLevel - 1] - SCORES[currentLevel - 1]);
		ViewGroup.LayoutParams params = ivLevelProgress.getLayoutParams();
		// Converts the dp length to pixels before it becomes the bar's width.
		params.width = mUtils.dp2Pixels(currentPrg);
		ivLevelProgress.setLayoutParams(params);

		String url = "http://api.app-server.example/AppServer" + File.separator + "points";
		wvMyLevel.loadUrl(url, mUtils.getHttpHeader());
	}

	@Click(R.id.tv_back_to_personal)
	void backToPersonal() {
		// Uses the same exit animation as onBackPressed.
		this.finish();
		aUtils.leftOutAnimation(LevelActivity.this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.leftOutAnimation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports each resume to Umeng analytics; onPause makes the matching report.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
