/*
 * Shows MaskDetail rows with cover, brand and name, star rating, rounded score and user count,
 * adjusted by a listType code fixed at construction: 209 draws rank badges, 210 and 211 hide the
 * badge and show a divider, and 211 also adds a collect toggle per row. Tapping the toggle reads
 * its selected state, shows a progress dialog and sends a cancel or collect request on a new
 * thread. The response is stored in the shared result field and handled back on the UI thread
 * through View.post, where success updates the row's MaskDetail, the button and isCollect.
 */
package me.renvimex.masktime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.MaskDetail;
import me.renvimex.masktime.constant.Net;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.BaseResult;
import me.renvimex.masktime.utils.DialogUtils;
import me.renvimex.masktime.utils.DialogUtils_;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

public class MaskListAdapter extends BaseAdapter {
	/**
	 * The state of the row's button last tapped in a 211 list; it flips only after a successful
	 * response.
	 */
	private boolean isCollect = true; //是否是收藏状态
	/**
	 * Written by each request thread and read by the handleResult call that thread posts; one
	 * adapter-wide field serves every request.
	 */
	private BaseResult result;
	private Context context;
	private List<MaskDetail> datas;
	/**
	 * Chooses row decoration in getView; only 209, 210 and 211 change anything, and any other
	 * value leaves the ranking view, divider and collect button as the layout inflated them.
	 */
	private int listType;
	private MaskTimeUtil mUtils;
	private DialogUtils dUtils;
	private NetHandler mNetHandler;

	public MaskListAdapter(Context context, List<MaskDetail> datas, int listType) {
		this.context = context;
		this.datas = datas;
		this.listType = listType;
		mUtils = MaskTimeUtil_.getInstance_(context);
		dUtils = DialogUtils_.getInstance_(context);
		mNetHandler = NetHandler_.getInstance_(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the mask id instead of the position, so an id stays with its mask rather than with
		// a slot in the list.
		return datas.get(position).getMaskId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_mask_ranking_list, null);
			vHolder = new ViewHolder();

			vHolder.tvRankingLevel = (TextView) convertView
					.findViewById(R.id.iv_ranking_level);
			vHolder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_cover);
			vHolder.tvMaskName = (TextView) convertView
					.findViewById(R.id.tv_item_mask_list_mask_name);
			vHolder.ivStar0 = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_star_0);
			vHolder.ivStar1 = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_star_1);
			vHolder.ivStar2 = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_star_2);
			vHolder.ivStar3 = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_star_3);
			vHolder.ivStar4 = (ImageView) convertView
					.findViewById(R.id.iv_item_mask_list_star_4);
			vHolder.tvEvaluate = (TextView) convertView
					.findViewById(R.id.tv_item_mask_list_evaluate);
			vHolder.tvUsingCnt = (TextView) convertView
					.findViewById(R.id.tv_item_mask_list_using_cnt);
			vHolder.ivCollectionState = (ImageView) convertView
					.findViewById(R.id.item_mask_ranking_collect_state);
			vHolder.viewDivider = convertView.findViewById(R.id.view_item_bottom_divider);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		final MaskDetail mask = datas.get(position);
		ImageView[] ivStars = { vHolder.ivStar0, vHolder.ivStar1,
				vHolder.ivStar2, vHolder.ivStar3, vHolder.ivStar4 };
		if (209 == listType) {
			// Text is cleared first so a recycled row that showed a number has none when it lands
			// in the top three.
			vHolder.tvRankingLevel.setText("");
			if (position == 0) {
				vHolder.tvRankingLevel
						.setBackgroundResource(R.drawable.ranking_1);
			} else if (position == 1) {
				vHolder.tvRankingLevel
						.setBackgroundResource(R.drawable.ranking_2);
			} else if (position == 2) {
				vHolder.tvRankingLevel
						.setBackgroundResource(R.drawable.ranking_3);
			} else {
				// Positions from 3 on share one background and show the rank counting from 1, so
				// position 3 shows "4".
				vHolder.tvRankingLevel
						.setBackgroundResource(R.drawable.ranking_0);
				vHolder.tvRankingLevel.setText((position + 1) + "");
			}
		} else if (210 == listType) {
			
			vHolder.tvRankingLevel.setVisibility(View.GONE);
			vHolder.viewDivider.setVisibility(View.VISIBLE);
		} else if (211 == listType) {
			vHolder.tvRankingLevel.setVisibility(View.GONE);
			vHolder.viewDivider.setVisibility(View.VISIBLE);
			// The button starts selected when isCollection is nonzero; collect later reads this
			// selection to decide between cancel and collect.
			vHolder.ivCollectionState.setSelected(mask.getIsCollection() != 0);//取消收藏按钮
			vHolder.ivCollectionState.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, replacing the one left from the row this view
			// showed before it was recycled.
			vHolder.ivCollectionState.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// mask is final, so each listener sends its own row.
					collect(v, mask);
				}
			});
		}
		
		Picasso.with(context).load(mUtils.formatImgUrl(mask.getMaskCoverUrl()))
		.placeholder(R.drawable.maskcover_default)
		.error(R.drawable.maskcover_default)
		.into(vHolder.ivCover);
		vHolder.tvMaskName.setText(mask.getBrand() + " " + mask.getMaskName());
		
		float score = mask.getScore();
		mUtils.setStar(ivStars, score, MaskTimeUtil.STAR_SMALL);
		// Stars use the raw score, and the text uses the score rounded to one decimal: 4.26 gives
		// 42.6, rounds to 43 and shows 4.3, while anything under 0.05 shows the no-rating text.
		score = Math.round(score * 10) / 10f;
		if (score <= 0f) {
			vHolder.tvEvaluate.setText(R.string.mask_detail_no_evaluate_text);
		} else {
			vHolder.tvEvaluate.setText(score + context.getResources().getString(R.string.mask_detail_evaluate_text));
		}
		

		// A count of zero or less swaps in the zero-use text; a count of 5 yields "(5)" followed
		// by the suffix string.
		int cnt = mask.getUserCnt();
		String useCntStr = "(" + mask.getUserCnt() + ")"
				+ context.getResources().getString(R.string.ranking_frangment_using_cnt_text);
		if (cnt <= 0) {
			useCntStr = context.getResources().getString(R.string.mask_detail_use_cnt_zero_text);
		}
		vHolder.tvUsingCnt.setText(useCntStr);

		return convertView;
	}
	
	private void collect(View v, final MaskDetail mask){
		// Each row's button keeps its own state.
		isCollect = v.isSelected();
		// A new fullscreen-styled dialog is made per tap and passed through the request, so
		// handleResult closes this same dialog.
		Dialog prgDialog = new Dialog(context, R.style.Dialog_Fullscreen);
		if (isCollect) { 
			dUtils.showProgressDialog(context, prgDialog, "取消中...");
			toCancelCollectBg(prgDialog, v, mask); //发起取消收藏请求，后台线程
		} else {
			dUtils.showProgressDialog(context, prgDialog, "收藏中...");
			toCollectBg(prgDialog, v, mask); //发起收藏请求，后台线程
		}
	
	}
	
	/**
	 * Runs the cancel request on a new thread, then posts handleResult through the button with
	 * View.post, so the dialog, mask and button are updated on the UI thread.
	 */
	void toCancelCollectBg(final Dialog dialog, final View v, final MaskDetail mask) {
		new Thread() {
			@Override
			public void run() {
				result = mNetHandler
						.uploadedUserCancelCollection(
								mUtils.getUserSign(), 
								String.valueOf(mask.getMaskId()));
				// handle the response on the UI thread once the request is done
				v.post(new Runnable() {
					@Override
					public void run() {
						handleResult(dialog, v, mask);
					}
				});
			}
		}.start();
	}

	/**
	 * Same flow as toCancelCollectBg; the two differ only in the NetHandler method called.
	 */
	void toCollectBg(final Dialog dialog, final View v, final MaskDetail mask) {
		new Thread() {
			@Override
			public void run() {
				result = mNetHandler
						.uploadedUserCollection(
								mUtils.getUserSign(), 
								String.valueOf(mask.getMaskId()));
				// handle the response on the UI thread once the request is done
				v.post(new Runnable() {
					@Override
					public void run() {
						handleResult(dialog, v, mask);
					}
				});
			}
		}.start();
	}
	
	/**
	 * isCollect, as last set by collect, picks the tip texts and the outcome: after a cancel, the
	 * mask gets isCollection 0 and the button is deselected; after a collect, it gets 1 and the
	 * button is selected. A null result, or a status code other than Net.RESPONSE_OK, leaves mask
	 * and button unchanged and shows the failure tip.
	 */
	void handleResult(Dialog prgDialog, View v, MaskDetail mask){
		String tipOkString, tipFiledString;
		if (isCollect) {
			tipOkString = "取消成功！";
			tipFiledString = "取消失败！";
		} else {
			tipOkString = "收藏成功！";
			tipFiledString = "收藏失败！";
		}
		if (null != result) {
			if (Net.RESPONSE_OK.equals(result.getStatus().getCode())) {
				mask.setIsCollection(isCollect ? 0 : 1);
				if(isCollect){
					setUncollectionState(v);
				}else {
					setCollectedState(v);
				}
				dUtils.cancelPrgDialogWhileOK(prgDialog, tipOkString);
			} else {
				dUtils.cancelPrgDialogWhileFailed(prgDialog,
						tipFiledString);
			}
		} else {
			dUtils.cancelPrgDialogWhileFailed(prgDialog, tipFiledString);
		}
	}
	
	/**
	 * Keeps isCollect in step with the button's new selection, matching what the next tap will
	 * read.
	 */
	private void setCollectedState(View v){
		v.setSelected(true);
		isCollect = true;
	}
	
	private void setUncollectionState(View v){
		v.setSelected(false);
		isCollect = false;
	}

	/**
	 * Child views looked up once per inflated row and kept in the view's tag for rebinding.
	 */
	class ViewHolder {
		TextView tvRankingLevel;
		ImageView ivCover;
		TextView tvMaskName;
		ImageView ivStar0, ivStar1, ivStar2, ivStar3, ivStar4;
		TextView tvEvaluate;
		TextView tvUsingCnt;
		ImageView ivCollectionState;
		View viewDivider;
	}

}
