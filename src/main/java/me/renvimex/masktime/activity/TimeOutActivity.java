package me.renvimex.masktime.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.renvimex.masktime.R;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.res.StringRes;

/**
 * Shows one of three dialog-style layouts picked by the showWhichView extra and plays a time-up
 * sound twice while it is open. Value 224 shows an award and adds 5 to the saved score unless
 * today's stored count is above 2. Value 225 offers to go to login, and 226 shows the mask name
 * followed by a completion message. Each layout is stretched to full width with wrapped height,
 * and its buttons finish the activity with an animation. The sound player is created after a
 * layout is set and released in onDestroy.
 */
@EActivity
public class TimeOutActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	
	@StringRes(R.string.timing_complete_content_text)
	String completeStr;
	
	@Extra("showWhichView")
	int showWhichView;
	
	@Extra("maskName")
	String maskName;

	private MediaPlayer mp;
	/**
	 * Number of replays left; the completion listener restarts playback while it is positive.
	 */
	int cnt = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (showWhichView == 224) {
			setContentView(R.layout.dialog_show_award);
			// Full width and a height that fits the dialog.
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView tvOk = (TextView) findViewById(R.id.btn_ok);
			tvOk.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					aUtils.popOutAnimation(TimeOutActivity.this);
				}
			});
			
			//判断 每天限制加五分
			String todayDate = mUtils.getCurrentTime(false);
			// The count is updated before it is read, so the check below sees the value including
			// this visit.
			dbHelper.updateTodayCnt(todayDate);
			// Above 2, the award image is dimmed and its text replaced with the limit message, and
			// no points are added; otherwise 5 points are added to the saved score.
			if(dbHelper.getHistoryMaskRecord(todayDate).getTodayCnt()>2){
				ImageView ivShowScore = (ImageView) findViewById(R.id.iv_award_score);
				TextView tvExplain = (TextView) findViewById(R.id.tv_award_explain);
				ivShowScore.setAlpha(0.2f);
				tvExplain.setTextColor(Color.parseColor("#999999"));
				tvExplain.setText(getResources().getString(R.string.timing_award_toplimit_dialog_text));
			}else{
				mUtils.saveScore(mUtils.getScore()+5);
			}
		}else if(showWhichView == 225){
			setContentView(R.layout.dialog_register_warn);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			findViewById(R.id.tv_to_login_dialog).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LoginActivity_.intent(TimeOutActivity.this).fromWhere(245).start();
					aUtils.popInAnimation(TimeOutActivity.this);
					finish();
				}
			});
			findViewById(R.id.tv_cancel_dialog).setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					aUtils.popOutAnimation(TimeOutActivity.this);
				}
			});
		}else if(showWhichView == 226){
			setContentView(R.layout.activity_complete_dialog);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			((TextView) findViewById(R.id.tv_timing_complete_content)).setText(maskName+completeStr);
			findViewById(R.id.tv_timing_complete_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					aUtils.zoomOutAnimation(TimeOutActivity.this);
				}
			});
		}
	}

	/**
	 * Runs after one of the onCreate branches sets a content view.
	 */
	@AfterViews
    void init() {
        this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
        mp = MediaPlayer.create(this, R.raw.timeup);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // With cnt starting at 1, the first completion restarts the sound and drops cnt to
                // 0; the second leaves it stopped, so it plays twice in total.
                if (cnt > 0) {
                    mp.start();
                }
                cnt--;
            }
        });
        mp.start();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases the player so it neither keeps playing nor holds audio resources
		// after the activity is gone.
		mp.stop();
		mp.release();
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
