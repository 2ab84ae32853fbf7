/*
 * Lets a user rate a mask on a star bar and add optional text, then posts both for the mask id
 * passed in as an extra. Touching the bar shows a tip, and the change listener keeps the stored
 * score at 1 or more. The commit click opens a progress dialog and hands the score, text and
 * dialog to a background upload. A UI-thread handler then closes the dialog with a success or
 * failure message and leaves the screen only on success.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment)
public class CommentActivity extends Activity implements RatingBar.OnRatingBarChangeListener {

	@ViewById(R.id.et_comment_content)
	EditText etContent;
	@ViewById(R.id.ratingbar)
	RatingBar ratingBar;
	@ViewById(R.id.tv_comment_tip)
	TextView tvCommentTip;
	@Extra("maskId")
	long maskId;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(NetHandler.class)
	NetHandler mNetHandler;

	/**
	 * Last rating reported by the bar; it is 0 only until the first change, after which
	 * onRatingChanged keeps it at 1 or more.
	 */
	private float score = 0;

	@AfterViews
	void init() {
		ratingBar.setOnRatingBarChangeListener(this);
		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The rating is read before the bar handles this touch, so the tip index is the
				// old rating's whole part, e.g. 3.5 gives tip 3; returning false leaves the touch
				// to the bar itself.
				int value = (int) ratingBar.getRating();
				if (0 == value) {
					ratingBar.setRating(1);
				}
				tvCommentTip.setText(Common.RATING_TIP_TEXT_ARR[value]);
				return false;
			}
		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		score = rating;
		// A rating of 0 is raised to 1 and written back, which fires this listener again with 1.
		if (score == 0) {
			score = 1;
			ratingBar.setRating(score);
		}
	}

	@Click(R.id.tv_commit_btn)
	void commit() {
		Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dUtils.showProgressDialog(this, dialog, "提交中...");
		String scoreStr = "";
		String conetnt = etContent.getText().toString();
		// An untouched bar sends an empty score; otherwise float concatenation gives text such as
		// "4.0".
		if (score > 0) {
			scoreStr = score + "";
		}
		commitComment(scoreStr, conetnt, dialog);
	}

	@Background
	void commitComment(String scoreStr, String conetnt, Dialog dialog) {
		BaseResult result = mNetHandler.uploadUserComment(mUtils.getUserSign(),
				maskId + "", scoreStr, conetnt);
		handleResult(result, dialog);
	}

	@UiThread
	void handleResult(BaseResult result, Dialog dialog) {
		// A null result and a non-OK status code end in the same failure message and keep the
		// screen open.
		if (null != result) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				dUtils.cancelPrgDialogWhileOK(dialog, "提交成功！");
				dUtils.delayMethod();
				finish();
				aUtils.leftOutAnimation(this);
			} else {
				dUtils.cancelPrgDialogWhileFailed(dialog, "提交失败！");
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(dialog, "提交失败！");
		}
	}

	@Click(R.id.tv_back_to_me_from_comment)
	void back() {
		finish();
		aUtils.leftOutAnimation(this);
	}
}
