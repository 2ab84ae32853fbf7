/*
 * Shows one mask's details in a list: a header with cover, name, star score, effect icons, use
 * count and collect, evaluate and use buttons, then a paged list of comments with a "get more"
 * footer. The layout is built only when the network is up, and every resume reloads the header and
 * the comments from page 1. Network calls run on background threads and hand their results to
 * UI-thread methods that close the progress dialog they were given. The header's buttons start
 * collect or uncollect, evaluate, or use; use saves the mask to the local database, broadcasts,
 * and closes this and two other screens. Sharing saves a screenshot of this screen and then opens
 * the share screen with the short URL the server returns.
 */
package me.renvimex.masktime.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.adapter.CommentAdapter;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskComment;
import me.renvimex.masktime.bean.MaskCommentResult;
import me.renvimex.masktime.bean.MaskDetail;
import me.renvimex.masktime.bean.MaskDetailResult;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.ShareContentResult;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.network.result.UpdateUserMaskLibResult;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.ScreenShortUtils;
import me.renvimex.masktime.widget.PinnedSectionListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_mask_detial)
public class MaskDetialActivity extends Activity {

	@Bean(NetHandler.class)
	NetHandler mNetHandler;
	@Bean(DialogUtils.class)
	DialogUtils dUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(ScreenShortUtils.class)
	ScreenShortUtils sUtils;
	@Bean(DBHelper.class)
	DBHelper dbHelper;

	/**
	 * Id of the mask to show, passed in by the launching intent and sent as a string in every
	 * request.
	 */
	@Extra("maskId")
	long maskId;

	@ViewById(R.id.list)
	PinnedSectionListView listview;
	@ViewById(R.id.ll_list)
	LinearLayout llListview;
	@ViewById(R.id.rl_mask_detail_no_net)
	RelativeLayout rlNoNetView;

	private LinearLayout llCollectBtn;

	@ViewById(R.id.btn_share_mask)
	ImageView ivShareMask;

	/**
	 * Progress dialog opened in initView; it is closed only by handleNetResult, once the detail
	 * request has finished.
	 */
	private Dialog loadDataDialog;

	private CommentAdapter adapter;
	/**
	 * Rows backing the adapter: row 0 is always a section row holding the total comment count, and
	 * comment rows follow. It stays null when init found no network, which tells onResume and
	 * toRestart that nothing was built.
	 */
	private List<MaskComment> datas;
	/**
	 * True while the header shows the mask as collected; it picks the collect or cancel request
	 * and the result messages.
	 */
	private boolean isCollect;

	private LocalBroadcastManager lbm;

	@StringRes(R.string.mask_detail_use_cnt_text)
	String useCntText;
	@StringRes(R.string.mask_detail_use_cnt_before_text)
	String useCntBeforeText;
	@StringRes(R.string.mask_detail_use_cnt_zero_text)
	String useCntZeroText;

	HeadView headView;
	private boolean isFastScroll;
	private boolean addPadding;
	// 是否销毁
	private boolean isAlreadyDestory;

	private boolean isShadowVisible = true;

	private boolean hasHeaderAndFooter;

	/**
	 * Last comment page that loaded successfully; the footer asks for the page after it.
	 */
	private int currPage = 1;

	private View footer;

	TextView tvGetMore;

	private TextView tvCollectBtn;

	/**
	 * Writes four flags under their own field names; onRestoreInstanceState reads them back, and
	 * any missing key reads as false.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isFastScroll", isFastScroll);
		outState.putBoolean("addPadding", addPadding);
		outState.putBoolean("isShadowVisible", isShadowVisible);
		outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isFastScroll = savedInstanceState.getBoolean("isFastScroll");
		addPadding = savedInstanceState.getBoolean("addPadding");
		isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
		hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
	}

	/**
	 * Runs once the injected views exist. With no network only the retry view is shown, so lbm,
	 * headView, footer and datas all stay null.
	 */
	@AfterViews
	void init() {
		if (mUtils.isNetworkConnected()) {
			rlNoNetView.setVisibility(View.GONE);
			lbm = LocalBroadcastManager.getInstance(this);
			initView();
			initAdapter();
		} else {
			rlNoNetView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// list is not set up while there is no network
		if (datas == null)
			return;
		// The header too, so a comment just made shows in the score.
		getMaskDetialBg();
		currPage = 1;
		datas.clear();
		loadCommentListBg(currPage);
	}

	/**
	 * Must run after initView, because the header and footer are added to the list before this
	 * attaches the real adapter.
	 */
	private void initAdapter() {
		datas = new ArrayList<>();
		adapter = new CommentAdapter(this, datas);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(getListenerForListView());
	}

	@Click(R.id.tv_no_net_restart)
	void toRestart() {
		init();
		// The detail and comments load on resume, which has passed.
		if (datas != null) {
			getMaskDetialBg();
			loadCommentListBg(currPage);
		}
	}

	@Background
	void getMaskDetialBg() {
		// Sends the mask id as a string and hands the result, which may be null, to the UI thread.
		MaskDetailResult result = mNetHandler.getMaskDetial(mUtils.getUserSign(), maskId + "");
		handleNetResult(result);
	}

	/**
	 * Success needs a non-null result, an OK status code and a non-null detail. Every other
	 * outcome closes the loading dialog with the failure text.
	 */
	@UiThread
	void handleNetResult(MaskDetailResult result) {
		if (result != null) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				MaskDetail maskDetail = result.getMaskDetial();
				// Views are not touched once onDestroy has set the flag, because the background
				// request can finish after the screen is gone.
				if (maskDetail != null && !isAlreadyDestory) {
					listview.setVisibility(View.VISIBLE);
					dUtils.cancelPrgDialogWhileOK(loadDataDialog, "获取成功！", true);
					headView.setHeadViewDatas(maskDetail);

				} else {
					dUtils.cancelPrgDialogWhileFailed(loadDataDialog, "获取失败！");
				}
			} else {
				dUtils.cancelPrgDialogWhileFailed(loadDataDialog, "获取失败！");
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(loadDataDialog, "获取失败！");
		}
	}

	/**
	 * Builds a page's rows off the UI thread and always passes them to flushView, even when the
	 * request fails. Page 1 starts with a section row whose count is -1 until the server gives the
	 * total. Pages hold 20 comments each.
	 */
	@Background
	void loadCommentListBg(int pageNum) {
		List<MaskComment> tempDatas = new ArrayList<>();
		if (pageNum == 1) {
			MaskComment comment = new MaskComment();
			comment.setCommentCnt(-1);
			comment.type = MaskComment.SECTION;
			tempDatas.add(comment);
		}
		MaskCommentResult result = mNetHandler.getMaskComment(mUtils.getUserSign(), maskId + "", pageNum + "", "20");

		if (result != null && Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
			// On success the section row takes the server total, so a page-1 result of 45 comments
			// gives a header count of 45.
			if (pageNum == 1) {
				MaskComment comment = tempDatas.get(0);
				comment.setCommentCnt(result.getTotal());
				comment.type = MaskComment.SECTION;
				tempDatas.clear();
				tempDatas.add(comment);
			}
			MaskComment[] conmments = result.getMaskComment();
			if (conmments != null) {
				int commentsLen = conmments.length;
				if (commentsLen > 0) {
					for (int i = 0; i < commentsLen; i++) {
						// Server comments are marked as ordinary rows so the adapter can tell them
						// from the section row.
						conmments[i].type = MaskComment.ITEM;
						tempDatas.add(conmments[i]);
					}
				}
			}
			// The page counter moves on only once its page arrived, so a failed page is asked for
			// again.
			currPage = pageNum;
		}
		flushView(tempDatas);
	}

	@UiThread
	void flushView(List<MaskComment> tempDatas) {
		datas.addAll(tempDatas);
		adapter.notifyDataSetChanged();
		footer.setVisibility(View.VISIBLE);
		// The header row (first in datas) holds the total count, -1 after a failed request.
		// Nothing more to load once every comment is in the list.
		boolean isNoMoreDatas = datas.size() - 1 >= datas.get(0).getCommentCnt();
		// Example: the total is 45 and pages 1 and 2 are loaded, so datas holds 41 rows, 40 is
		// less than 45, and "get more" shows. After page 3 adds 5, 45 is at least 45. A failed
		// first page gives 0 at least -1, so "no more" shows.
		if (isNoMoreDatas)
			tvGetMore.setText(R.string.mask_detail_no_more_comment_text);
		else
			tvGetMore.setText(R.string.mask_detail_get_more_text);
	}

	private AdapterView.OnItemClickListener getListenerForListView() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view, so list positions are shifted by one to index the
				// adapter.
				if (position > 0) {
					MaskComment bean = (MaskComment) adapter.getItem(position - 1);
					int type = bean.type;
				}
			}
		};
	}

	@SuppressLint("NewApi")
	private void initView() {
		// The full-screen loading dialog stays open until the first detail response arrives.
		loadDataDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dUtils.showProgressDialog(this, loadDataDialog, "加载中...");
		listview.setAdapter(null);
		headView = new HeadView(this);
		// The header is the view that findView takes its buttons from, including the collect
		// button used by setCollectedState and setUncollectionState.
		listview.addHeaderView(headView.getView());
		footer = LayoutInflater.from(this).inflate(R.layout.item_mask_detail_get_more_view, null, false);
		tvGetMore = (TextView) footer.findViewById(R.id.tv_more_datas);
		tvGetMore.setTextColor(getResources().getColor(R.color.test_answer_pre_text_color));
		footer.setPadding(0, mUtils.dp2Pixels(20), 0, mUtils.dp2Pixels(20));
		listview.addFooterView(footer);
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next page is asked for; currPage follows once it arrives. The footer stays
				// hidden until flushView shows it again, so it cannot fire a second request for
				// the same page while one is loading.
				loadCommentListBg(currPage + 1);
				footer.setVisibility(View.GONE);
			}
		});
		listview.setFastScrollEnabled(true);
		// setFastScrollAlwaysVisible only exists from Honeycomb on, so older systems get plain
		// fast scroll.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			listview.setFastScrollAlwaysVisible(true);
		}
	}

	@Click(R.id.btn_share_mask)
	void shareMask() {
		Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
		dUtils.showProgressDialog(this, dialog, "信息获取中...");
		getShareBg(dialog);
	}

	/**
	 * The screenshot is captured and written under the SD-card mask directory before the share
	 * request, so the share screen can use the saved image. The dialog is passed through so that
	 * handleShareResult can close it.
	 */
	@Background
	void getShareBg(Dialog dialog) {
		String localPath = mUtils.getSDPath() + Common.MASK_IMG_URL;
		sUtils.savePic(sUtils.takeScreenShot(this), mUtils.newDir(localPath) + Common.SHARE_MASK_IMG_URL);
		ShareContentResult result = mNetHandler.getShareContentResult(mUtils.getUserSign(), maskId + "");
		handleShareResult(dialog, result);
	}

	@UiThread
	void handleShareResult(Dialog dialog, ShareContentResult result) {
		if (result != null) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				dUtils.cancelPrgDialogWhileOK(dialog, "获取成功！");

				// Only the short URL from the result is passed on; the share screen opens only
				// when the status is OK.
				ShareActivity_.intent(this).str(result.getShortUrl()).fromWhere(248)
						.start();
				aUtils.popInAnimation(this);
			} else {
				dUtils.cancelPrgDialogWhileFailed(dialog, "获取失败！");
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(dialog, "获取失败！");
		}
	}

	@Click(R.id.tv_back_to_mask_list)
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
	protected void onDestroy() {
		isAlreadyDestory = true;
		super.onDestroy();
	}

	/**
	 * Uses the button views that HeadView.findView stored in this activity's fields, so it must
	 * not run before initView.
	 */
	private void setCollectedState() {
		llCollectBtn.setSelected(true);
		isCollect = true;
		tvCollectBtn.setText(R.string.mask_detail_uncollect_text);
	}

	private void setUncollectionState() {
		llCollectBtn.setSelected(false);
		isCollect = false;
		tvCollectBtn.setText(R.string.mask_detail_collect_text);
	}

	@Background
	void toCollectBg(Dialog dialog) {
		final BaseResult result = mNetHandler.uploadedUserCollection(mUtils.getUserSign(), maskId + "");
		handleResult(result, dialog);
	}

	@Background
	void toCancelCollectBg(Dialog dialog) {
		final BaseResult result = mNetHandler.uploadedUserCancelCollection(mUtils.getUserSign(), maskId + "");
		handleResult(result, dialog);
	}

	/**
	 * The message pair is chosen from the state before the toggle, so cancelling a collected mask
	 * reports a cancel. The flag and the button flip only when the status is OK.
	 */
	@UiThread
	void handleResult(BaseResult result, Dialog dialog) {
		String tipOkString;
		String tipFiledString;
		if (isCollect) {
			tipOkString = "取消成功！";
			tipFiledString = "取消失败！";
		} else {
			tipOkString = "收藏成功！";
			tipFiledString = "收藏失败！";
		}
		if (result != null) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				if (isCollect)
					setUncollectionState();
				else
					setCollectedState();
				dUtils.cancelPrgDialogWhileOK(dialog, tipOkString);
			} else {
				dUtils.cancelPrgDialogWhileFailed(dialog, tipFiledString);
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(dialog, tipFiledString);
		}
	}

	/**
	 * Asks the server for this mask's library entry; the dialog opened by the use button is closed
	 * in handleMaskInfo.
	 */
	@Background
	void getMaskInfoBg(Dialog dialog) {
		UpdateUserMaskLibResult result = mNetHandler.updateUserMaskLib(mUtils.getUserSign(), maskId + "");
		handleMaskInfo(result, dialog);

	}

	/**
	 * Only the first returned MaskInfo is used. It is stamped with the current time as its scan
	 * date and stored before anyone is told about it.
	 */
	@UiThread
	void handleMaskInfo(UpdateUserMaskLibResult result, final Dialog dialog) {
		if (result != null) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				MaskInfo[] maskInfos = result.getMaskInfos();
				if (maskInfos.length > 0) {
					MaskInfo maskInfo = maskInfos[0];
					maskInfo.setScanDate(new Date());
					dbHelper.addMaskInfo(maskInfo);
					Intent intent = new Intent();
					// The action depends on the timing state: with timing off, the receiver is
					// sent the ok-result action, and with it on, the save-only action.
					if (!mUtils.getTimingState()) {
						intent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_OK");
					} else {
						intent.setAction("me.renvimex.brocast.GET_SCAN_RESULT_ONLY_SAVE_TO_DB");
					}
					lbm.sendBroadcast(intent);
					dUtils.cancelPrgDialogWhileOK(dialog, "获取成功！");
					dUtils.delayMethod();
					// Closes the search-result and collection screens held in those classes'
					// static instance fields, then this one.
					finishActivity(SearchResultActivity.instance);
					finishActivity(MyCollectionActivity.instance);
					finish();
				} else {
					dUtils.cancelPrgDialogWhileFailed(dialog, "获取失败！");
				}
			} else {
				dUtils.cancelPrgDialogWhileFailed(dialog, "获取失败！");
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(dialog, "获取失败！", true);
		}
	}

	/**
	 * Any exception from finish is dropped, including the NullPointerException when the given
	 * activity is null, so the caller goes on to finish the rest.
	 */
	private void finishActivity(Activity activity) {
		try {
			activity.finish();
		} catch (Exception e) {

		}
	}

	/**
	 * Inner class, so its listeners call this activity's network, dialog and animation helpers and
	 * read maskId and isCollect directly.
	 */
	class HeadView {
		private Activity activity;
		private View view;
		private ImageView ivMaskCover;
		private TextView tvMaskName;
		private LinearLayout llToEvaluate;
		private ImageView[] ivStars;
		private TextView tvEvaluate;
		private TextView tvEvaluateTip;
		private ImageView[] ivEffects;
		private TextView tvToUseBtn;
		private TextView tvUseCnt;
		private HeadView headView;

		public HeadView(Activity activity) {
			this.activity = activity;
			this.view = activity.getLayoutInflater().inflate(R.layout.item_mask_detail_head, null);
			findView();
			setListener();
		}

		private void findView() {
			ivMaskCover = (ImageView) view.findViewById(R.id.iv_maskDetial_mask_cover);
			tvMaskName = (TextView) view.findViewById(R.id.tv_mask_detial_mask_name);
			// These two views go into the outer activity's fields, not HeadView's, because the
			// collection state methods there update them.
			llCollectBtn = (LinearLayout) view.findViewById(R.id.ll_mask_detail_collect);
			llToEvaluate = (LinearLayout) view.findViewById(R.id.ll_mask_detail_to_evaluate);
			tvCollectBtn = (TextView) view.findViewById(R.id.tv_mask_detail_collect);
			tvToUseBtn = (TextView) view.findViewById(R.id.mask_detail_to_use_btn);
			tvUseCnt = (TextView) view.findViewById(R.id.tv_mask_detail_use_cnt);

			ImageView ivStar0 = (ImageView) view.findViewById(R.id.iv_mask_detail_star_0);
			ImageView ivStar1 = (ImageView) view.findViewById(R.id.iv_mask_detail_star_1);
			ImageView ivStar2 = (ImageView) view.findViewById(R.id.iv_mask_detail_star_2);
			ImageView ivStar3 = (ImageView) view.findViewById(R.id.iv_mask_detail_star_3);
			ImageView ivStar4 = (ImageView) view.findViewById(R.id.iv_mask_detail_star_4);
			tvEvaluate = (TextView) view.findViewById(R.id.tv_mask_detial_evaluate);
			tvEvaluateTip = (TextView) view.findViewById(R.id.tv_mask_detail_evaluate_tip);
			ImageView ivMaskType0 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_0);
			ImageView ivMaskType1 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_1);
			ImageView ivMaskType2 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_2);
			ImageView ivMaskType3 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_3);
			ImageView ivMaskType4 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_4);
			ImageView ivMaskType5 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_5);
			ImageView ivMaskType6 = (ImageView) view.findViewById(R.id.iv_mask_detail_mask_type_6);

			// Array order matters: setStar fills the stars by index, and effect code n lights
			// ivEffects[n - 1], so codes 1 to 7 map to the seven type icons.
			ivStars = new ImageView[] { ivStar0, ivStar1, ivStar2, ivStar3, ivStar4 };
			ivEffects = new ImageView[] { ivMaskType0, ivMaskType1, ivMaskType2, ivMaskType3, ivMaskType4, ivMaskType5,
					ivMaskType6 };
		}

		private void setListener() {
			llToEvaluate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Evaluating and collecting both need a logged-in user. A NONE login type
					// opens the login prompt with a tip that fits the action.
					if (LoginType.NONE == mUtils.loadUserInfo().getLoginType()) {
						showUnloginDialog(R.string.comment_commit_unlogin_tip_text);
					} else {
						CommentActivity_.intent(MaskDetialActivity.this).maskId(maskId).start();
						aUtils.leftInAnimation(MaskDetialActivity.this);
					}
				}
			});
			llCollectBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (LoginType.NONE == mUtils.loadUserInfo().getLoginType()) {
						showUnloginDialog(R.string.collection_unlogin_tip_text);
					} else {
						Dialog dialog = new Dialog(MaskDetialActivity.this, R.style.Dialog_Fullscreen);
						// The current isCollect decides the request, so one tap either collects or
						// cancels and handleResult flips the state afterwards.
						if (isCollect) {
							dUtils.showProgressDialog(MaskDetialActivity.this, dialog, "取消中...");
							toCancelCollectBg(dialog);
						} else {
							dUtils.showProgressDialog(MaskDetialActivity.this, dialog, "收藏中...");
							toCollectBg(dialog);
						}
					}
				}
			});
			tvToUseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Dialog dialog = new Dialog(MaskDetialActivity.this, R.style.Dialog_Fullscreen);
					dUtils.showProgressDialog(MaskDetialActivity.this, dialog, "获取数据中...");
					getMaskInfoBg(dialog);
				}
			});
		}

		/**
		 * Builds a two-button dialog from a shared layout: the left button only closes it, and the
		 * right one opens the login screen and then closes it.
		 */
		private void showUnloginDialog(int tipStringId) {
			final Dialog dialog = new Dialog(MaskDetialActivity.this, R.style.Dialog_Fullscreen);
			dUtils.initDialog(MaskDetialActivity.this, dialog, R.layout.dialog_error_mask_info_upload_ok);
			TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
			TextView tvLeft = (TextView) dialog.findViewById(R.id.tv_start_right_now);
			TextView tvRight = (TextView) dialog.findViewById(R.id.tv_close_dialog);
			tvTip.setText(tipStringId);
			tvLeft.setText(R.string.comment_commit_unlogin_cancel_text);
			tvRight.setText(R.string.comment_commit_unlogin_login_text);
			tvLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			tvRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoginActivity_.intent(MaskDetialActivity.this).fromWhere(248)
							.start();
					aUtils.popInAnimation(MaskDetialActivity.this);
					dialog.cancel();
				}
			});
			dialog.show();
		}

		public HeadView initialization() {
			return headView;
		}

		public View getView() {
			return view;
		}

		/**
		 * Fills the header from one server response; handleNetResult calls it again on each
		 * resume, so a comment just made updates the score.
		 */
		public void setHeadViewDatas(final MaskDetail data) {
			Picasso.with(activity).load(mUtils.formatImgUrl(data.getMaskCoverUrl()))
					.placeholder(R.drawable.maskresult_default).into(ivMaskCover);
			tvMaskName.setText(data.getBrand() + " " + data.getMaskName());
			float score = data.getScore();
			mUtils.setStar(ivStars, score, MaskTimeUtil.STAR_LARGE);
			// The score is rounded to one decimal for display after the stars are drawn from the
			// raw value; 3.46 becomes round(34.6) = 35, then 3.5. A score of 0 or below hides the
			// number and shows the "no evaluation" tip.
			score = Math.round(score * 10) / 10f;
			if (score <= 0) {
				tvEvaluate.setVisibility(View.GONE);
				tvEvaluateTip.setText(R.string.mask_detail_no_evaluate_text);
			} else {
				tvEvaluate.setVisibility(View.VISIBLE);
				tvEvaluateTip.setText(R.string.mask_detail_evaluate_text);
				tvEvaluate.setText(score + "");
			}
			// 0 means not collected; any other value shows the collected state.
			int collectionState = data.getIsCollection();
			if (collectionState == 0) {
				setUncollectionState();
			} else {
				setCollectedState();
			}
			// Effect codes arrive as a comma list, such as "1,3,7", which shows icons 0, 2 and 6.
			// Entries that are not numbers are logged and skipped.
			String[] effectArr = data.getEffect().split(",");
			int len = effectArr.length;
			for (int i = 0; i < len; i++) {
				try {
					int value = Integer.parseInt(effectArr[i]);
					ivEffects[value - 1].setVisibility(View.VISIBLE);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			int cnt = data.getUserCnt();
			// The count sits between the before and after texts, so 12 gives before + "12" +
			// after. Zero or below uses the zero-count text instead.
			String useCntStr = useCntBeforeText + data.getUserCnt() + useCntText;
			if (cnt <= 0) {
				useCntStr = useCntZeroText;
			}
			tvUseCnt.setText(useCntStr);
		}
	}
}
