/*
 * Shows the outcome of a skin questionnaire. The answer scores passed in as a parcelable extra are
 * summed into a displayed total and into four category sums. Each category sum is then mapped to a
 * full and a short type label from Common's string-resource tables. At start it also sends the
 * local mask list's server ids to the network handler on a background thread, and writes back any
 * mask records the reply carries. The short labels are kept in fields so the share action can pass
 * them on after a screenshot is saved; the other buttons return to the main screen or restart the
 * test.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Parcelable;
import android.util.Log;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.INetHandler;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.UpdateUserMaskLibResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.ScreenShortUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 皮肤测试结果
 */
@EActivity(R.layout.activity_test_result)
public class SkinTestingResultActivity extends Activity {

	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(ScreenShortUtils.class)
	ScreenShortUtils sUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;
	@Bean(NetHandler.class)
	INetHandler mNetHandler;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtil;

	@ViewById(R.id.tv_score)
	TextView tvScore;
	@ViewById(R.id.tv_skin_short_type0)
	TextView tvSkinTypeShort0;
	@ViewById(R.id.tv_skin_type0)
	TextView tvSkinType0;
	@ViewById(R.id.tv_skin_short_type1)
	TextView tvSkinTypeShort1;
	@ViewById(R.id.tv_skin_type1)
	TextView tvSkinType1;
	@ViewById(R.id.tv_skin_short_type2)
	TextView tvSkinTypeShort2;
	@ViewById(R.id.tv_skin_type2)
	TextView tvSkinType2;
	@ViewById(R.id.tv_skin_short_type3)
	TextView tvSkinTypeShort3;
	@ViewById(R.id.tv_skin_type3)
	TextView tvSkinType3;

	/**
	 * Filled from the extra in init; setFinalScore reads it, so it must be set before that call.
	 */
	private SkinTestResultScore[] scores = null;
	private String sign;
	/**
	 * Category sums indexed 0 to 3, accumulated by setFinalScore and read by setSkinType, which
	 * therefore must run after it.
	 */
	private float[] typeScore = { 0, 0, 0, 0 };
	/**
	 * These stay empty when a category sum is below 2, since no branch in setSkinType then assigns
	 * them, and that category then adds nothing to the share text.
	 */
	private String skinTypeName0 = "", skinTypeShortName0 = "";
	private String skinTypeName1 = "", skinTypeShortName1 = "";
	private String skinTypeName2 = "", skinTypeShortName2 = "";
	private String skinTypeName3 = "", skinTypeShortName3 = "";

	@Extra("scores")
	Parcelable[] parcelables;

	@AfterViews
	void init() {
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// sign is read here, before the background update is launched, because updateUserMaskLibBg
		// sends it with the request.
		sign = mUtil.loadUserInfo().getSign();
		updateUserMaskLibBg();
		if (parcelables != null) {
			// Copies the generic Parcelable array into a typed SkinTestResultScore array;
			// Arrays.copyOf throws ArrayStoreException if any element is of another type.
			scores = Arrays.copyOf(parcelables, parcelables.length,
					SkinTestResultScore[].class);
		}
		setFinalScore();
		setSkinType();
	}

	/**
	 * 计算最终得分
	 */
	private void setFinalScore() {
		float scoreTotle = 0;
		int len = scores.length;
		int questionId;
		// 获得四项的分类后_分数
		for (int i = 0; i < len; i++) {
			questionId = scores[i].getQuestionId();
			// Questions 12 and 18 still feed their category sums below but are left out of the
			// total.
			if (questionId != 12 && questionId != 18) { // 只要不是12题或18题就累加分数
				scoreTotle += scores[i].getScore();
			}
			// Question 16 and any id not listed here match no case and only count toward the
			// total.
			switch (questionId) {
			case 11:
			case 12:
				typeScore[0] += scores[i].getScore();
				break;
			case 13:
			case 14:
				typeScore[1] += scores[i].getScore();
				break;
			case 15:
				typeScore[2] += scores[i].getScore();
				break;
			case 17:
			case 18:
				typeScore[3] += scores[i].getScore();
				break;
			}
		}
		// The total is scaled by 4: counted scores summing to 20 show as "80.0", since
		// String.valueOf formats the float with a decimal part.
		scoreTotle = scoreTotle * 4;
		tvScore.setText(String.valueOf(scoreTotle));
	}

	/**
	 * Runs on a background thread through AndroidAnnotations, so it does not hold up init; it uses
	 * only the database and network, no views.
	 */
	@Background
	void updateUserMaskLibBg() {
		List<MaskInfo> datas = dbHelper.getAllMaskInfo();
		String ids = "";
		int len = datas.size();
		// Appends each visited record's server id and adds a comma after every one except the last
		// index, so no trailing comma is left.
		for (int i = 1; i < len; i++) {
			ids += datas.get(i).getServerId();
			if (i != len - 1) {
				ids += ",";
			}
		}
		UpdateUserMaskLibResult result = mNetHandler
				.updateUserMaskLib(sign, ids);
		// A null result or an empty mask array only logs; otherwise each returned record is passed
		// to updateMaskInfo in turn.
		if (result != null) {
			MaskInfo[] maskInfos = result.getMaskInfos();
			if (maskInfos != null && maskInfos.length > 0) {
				for (MaskInfo maskInfo : maskInfos) {
					dbHelper.updateMaskInfo(maskInfo);
				}
			} else {
				Log.i("tag", "数据为空！");
			}
		} else {
			Log.i("tag", "数据为空！");
		}
	}

	/**
	 * 四项评价分值
	 */
	private void setSkinType() {

		// Column 1 of each table row is the full type name and column 0 the short name. Category 0
		// has three bands: [2, 4.5) uses row 0, [4.5, 6) row 1, and 6 or more row 2, so a sum of 5
		// selects row 1.
		if (typeScore[0] >= 2 && typeScore[0] < 4.5) {
			skinTypeName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[0][1]);
			skinTypeShortName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[0][0]);
		} else if (typeScore[0] >= 4.5 && typeScore[0] < 6) {
			skinTypeName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[1][1]);
			skinTypeShortName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[1][0]);
		} else if (typeScore[0] >= 6) {
			skinTypeName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[2][1]);
			skinTypeShortName0 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR0[2][0]);
		}
		tvSkinType0.setText(skinTypeName0);
		tvSkinTypeShort0.setText(skinTypeShortName0);

		// Categories 1 and 3 split into two rows at 5, and category 2 splits at 6; a sum of 5 here
		// selects row 1.
		if (typeScore[1] >= 2 && typeScore[1] < 5) {
			skinTypeName1 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR1[0][1]);
			skinTypeShortName1 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR1[0][0]);
		} else if (typeScore[1] >= 5) {
			skinTypeName1 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR1[1][1]);
			skinTypeShortName1 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR1[1][0]);
		}
		tvSkinType1.setText(skinTypeName1);
		tvSkinTypeShort1.setText(skinTypeShortName1);

		if (typeScore[2] >= 2 && typeScore[2] < 6) {
			skinTypeName2 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR2[0][1]);
			skinTypeShortName2 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR2[0][0]);
		} else if (typeScore[2] >= 6) {
			skinTypeName2 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR2[1][1]);
			skinTypeShortName2 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR2[1][0]);
		}
		tvSkinType2.setText(skinTypeName2);
		tvSkinTypeShort2.setText(skinTypeShortName2);

		if (typeScore[3] >= 2 && typeScore[3] < 5) {
			skinTypeName3 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR3[0][1]);
			skinTypeShortName3 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR3[0][0]);
		} else if (typeScore[3] >= 5) {
			skinTypeName3 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR3[1][1]);
			skinTypeShortName3 = getResources().getString(
					Common.SKIN_TYPE_STRING_ARR3[1][0]);
		}
		tvSkinType3.setText(skinTypeName3);
		tvSkinTypeShort3.setText(skinTypeShortName3);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity in the task to the front and
	 * finishes the activities above it, instead of stacking a new copy.
	 */
	@Click(R.id.btn_to_main_activity)
	void toDiscover() {
		MaskTimeActivity_.intent(this)
				.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
		aUtils.popInAnimation(this);
		SkinTestingResultActivity.this.finish();
	}

	@Click(R.id.tv_retest)
	void retest() {
		SkinTestingFragmentActivity_.intent(this).start();
		aUtils.leftInAnimation(this);
		SkinTestingResultActivity.this.finish();
	}

	@Click(R.id.iv_share)
	void toShare() {
		// 获取截图
		String path = mUtil.getSDPath() + Common.MASK_IMG_URL;
		String url = mUtil.newDir(path) + Common.SHARE_IMG_URL;
		// The screen is captured before the share screen starts, while this result layout is still
		// the one shown.
		sUtils.savePic(sUtils.takeScreenShot(this), url);
		Log.i("tag", "~~~~~" + skinTypeShortName0 + skinTypeShortName1
				+ skinTypeShortName2 + skinTypeShortName3);
		// The share text is the four short labels joined with no separator.
		ShareActivity_
				.intent(this)
				.str(skinTypeShortName0 + skinTypeShortName1
						+ skinTypeShortName2 + skinTypeShortName3)
				.fromWhere(247).start();
		aUtils.popInAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.popOutAnimation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause are called in pairs for each
		// visible period of the activity.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
