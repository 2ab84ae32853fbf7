/*
 * Binds a list of MaskComment rows to a PinnedSectionListView, where each row is either a section
 * header showing the comment count or a comment entry with avatar, name, date, star rating, score
 * text and body. getView inflates one shared layout, caches its children in a ViewHolder kept as
 * the view's tag, then shows one of two child blocks depending on the row's type. getItemViewType
 * and getViewTypeCount let the list recycle the two kinds separately, and isItemViewTypePinned
 * marks the header kind for pinning.
 */
package me.renvimex.masktime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.MaskComment;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;
import me.renvimex.masktime.widget.PinnedSectionListView;
import me.renvimex.masktime.widget.RoundImageView;

public class CommentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context context;
	/**
	 * Headers and comment items are mixed in this one list, so position indexes straight into it
	 * and every header counts as a position too.
	 */
	private List<MaskComment> datas;
	private MaskTimeUtil mUtils;

	public CommentAdapter(Context context, List<MaskComment> datas) {
		this.context = context;
		this.datas = datas;
		mUtils = MaskTimeUtil_.getInstance_(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		MaskComment comment = datas.get(position);
		// Both row types inflate the same layout and differ only in which child block is visible,
		// so the visibility toggles below must run on every bind, not just on inflate.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);

			vHolder = new ViewHolder();
			vHolder.llFloatView = (LinearLayout) convertView.findViewById(R.id.ll_float_view_top1);
			vHolder.llMaskComment = (LinearLayout) convertView.findViewById(R.id.ll_mask_comment);
			vHolder.rivUserCover =  (RoundImageView) convertView.findViewById(R.id.iv_comment_user_cover);
			vHolder.tvUserName =  (TextView) convertView.findViewById(R.id.tv_mask_detial_item_user_name);
			vHolder.tvCommentDate =  (TextView) convertView.findViewById(R.id.tv_mask_detial_item_comment_date);
			vHolder.ivStar0 =  (ImageView) convertView.findViewById(R.id.iv_mask_detail_star_at_comment_0);
			vHolder.ivStar1 =  (ImageView) convertView.findViewById(R.id.iv_mask_detail_star_at_comment_1);
			vHolder.ivStar2 =  (ImageView) convertView.findViewById(R.id.iv_mask_detail_star_at_comment_2);
			vHolder.ivStar3 =  (ImageView) convertView.findViewById(R.id.iv_mask_detail_star_at_comment_3);
			vHolder.ivStar4 =  (ImageView) convertView.findViewById(R.id.iv_mask_detail_star_at_comment_4);
			vHolder.tvEvaluate =  (TextView) convertView.findViewById(R.id.tv_comment_evaluate);
			vHolder.tvContent =  (TextView) convertView.findViewById(R.id.tv_comment_content);
			vHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			vHolder.tvCommentCnt = (TextView) convertView.findViewById(R.id.tv_mask_detial_comment_cnt);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		if (comment.type == MaskComment.SECTION) { //如果是分类标题布局
			vHolder.llFloatView.setVisibility(View.VISIBLE);
			vHolder.llMaskComment.setVisibility(View.GONE);

			// A count of zero or less shows the no-comment text and clears the count view, which
			// may still hold text from a recycled header; a count of 12 shows "(12)" followed by
			// the count suffix string.
			int commentCnt = comment.getCommentCnt();
			if (commentCnt <= 0) {
				vHolder.tvComment.setText(R.string.mask_detail_no_comment_text);
				vHolder.tvCommentCnt.setText("");
			} else {
				vHolder.tvComment.setText(R.string.mask_detail_comment_text);
				vHolder.tvCommentCnt.setText("("+commentCnt+")"
						+context.getResources().getString(R.string.mask_detail_comment_cnt_text));
			}
		} else if (comment.type == MaskComment.ITEM) { //如果是对话内容布局
			vHolder.llFloatView.setVisibility(View.GONE);
			vHolder.llMaskComment.setVisibility(View.VISIBLE);

			ImageView[] ivStars = { vHolder.ivStar0, vHolder.ivStar1, vHolder.ivStar2, vHolder.ivStar3, vHolder.ivStar4 };
			
			// Picasso shows the default profile image until the avatar at the formatted URL has
			// loaded into the round view.
			Picasso.with(context).load(mUtils.formatImgUrl(comment.getUserCoverUrl()))
				.placeholder(R.drawable.img_profile_default)
				.into(vHolder.rivUserCover);
			vHolder.tvUserName.setText(comment.getUserName());
			vHolder.tvCommentDate.setText(comment.getCreateTime());
			
			// setStar gets the raw score; only the text is rounded to one decimal. For example,
			// 3.46 becomes 34.6, rounds to 35 and shows as 3.5. A score under 0.05 rounds to 0 and
			// shows the no-rating text instead.
			float score = comment.getScore();
			mUtils.setStar(ivStars, score, MaskTimeUtil.STAR_SMALL);
			score = Math.round(score * 10) / 10f;
			if (score == 0f) {
				vHolder.tvEvaluate.setText(R.string.mask_detail_no_evaluate_text);
			} else {
				vHolder.tvEvaluate.setText(score + context.getResources().getString(R.string.mask_detail_evaluate_text));
			}
			 
			vHolder.tvContent.setText(comment.getComment());
			
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {

		// Only rows whose type equals MaskComment.SECTION are pinned; comment rows never are.
		return viewType == MaskComment.SECTION;
	}
	
	@Override
	public int getViewTypeCount() {
		
		// ListView expects every value from getItemViewType to lie in 0 to getViewTypeCount()
		// minus 1, so the MaskComment type values used here must fit that range.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		MaskComment item = (MaskComment) getItem(position);
		return item.type;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {

		TextView tvGetMore;
		LinearLayout llMaskComment;
		LinearLayout llFloatView;
		RoundImageView rivUserCover;
		TextView tvUserName;
		TextView tvCommentDate;
		ImageView ivStar0, ivStar1, ivStar2, ivStar3, ivStar4;
		TextView tvEvaluate;
		TextView tvContent;
		TextView tvComment;
		TextView tvCommentCnt;
	}

}
