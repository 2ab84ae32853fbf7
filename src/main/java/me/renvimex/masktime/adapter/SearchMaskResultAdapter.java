/*
 * Feeds a ViewPager with page views built beforehand, one per search result. When a page is
 * instantiated, its cover, name, formatted time and effect icons are filled from the MaskInfo at
 * the same position. The page list sets the count, so datas needs at least as many entries as
 * mListViews.
 */
package me.renvimex.masktime.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.constant.Common;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;
import me.renvimex.masktime.utils.MyTimeUtils;
import me.renvimex.masktime.utils.MyTimeUtils_;
import me.renvimex.masktime.widget.EffectItemViewSearchMask;

public class SearchMaskResultAdapter extends PagerAdapter {
	
	private List<View> mListViews;
	private List<MaskInfo> datas;
	private Context context;
	private MaskTimeUtil mUtils;
	private MyTimeUtils tUtils;
	
	public SearchMaskResultAdapter(Context context, List<View> mListViews, List<MaskInfo> datas) {
		super();
		this.mListViews = mListViews;
		this.datas = datas;
		this.context = context;
		mUtils = MaskTimeUtil_.getInstance_(context);
		tUtils = MyTimeUtils_.getInstance_(context);
	}

	/**
	 * Removes the page view found by position in the page list, not the passed object; the view
	 * stays in mListViews, so it can be added again when the page returns.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(mListViews.get(position), 0);
		// The new page was just added at index 0, and findViewById on the pager searches its
		// children in order, so these lookups reach the new page's views before those of other
		// attached pages.
		ImageView ivMaskCover = (ImageView) view.findViewById(R.id.iv_mask_cover);
		TextView tvMaskName =  (TextView) view.findViewById(R.id.tv_mask_name);
		TextView tvSecond =  (TextView) view.findViewById(R.id.tv_second);
		LinearLayout llEffect =  (LinearLayout) view.findViewById(R.id.ll_effect);
		
		tvSecond.setIncludeFontPadding(false);//安卓特有，会在tv的上下空出和字体大小一样的控件来
		
		MaskInfo maskInfo = datas.get(position);	
		Picasso.with(context).load(mUtils.formatImgUrl(maskInfo.getImgUrl()))
			.placeholder(R.drawable.maskcover_default).into(ivMaskCover);
		tvMaskName.setText(maskInfo.getMaskName());
		tvSecond.setText(tUtils.formatTime(maskInfo.getBaseTime() + maskInfo.getTimeUser()));
		addEffectViews(llEffect, maskInfo);
		// Returns the page view itself, which isViewFromObject then matches by identity.
		return mListViews.get(position);
	}
	
	/**
	 * Effect is a comma-separated list of indexes into Common.EFFECT_SCAN_RESULT_IMG_ARR; for
	 * example, "0,2" adds two items for entries 0 and 2. Each entry must be a bare integer within
	 * the array's range, or parseInt or the array access throws.
	 */
	private void addEffectViews(LinearLayout llEffect, MaskInfo maskInfo){
		String[] effects = maskInfo.getEffect().split(",");
		// Clearing first stops a page that is instantiated again from stacking a second set of
		// effect items.
		llEffect.removeAllViews();
		int len = effects.length;
		for (int i = 0; i < len; i ++) {
			EffectItemViewSearchMask effectItem = new EffectItemViewSearchMask(context, null);
			int imgIndex = Integer.parseInt(effects[i]);
			effectItem.setItem(Common.EFFECT_SCAN_RESULT_IMG_ARR[imgIndex]);
			llEffect.addView(effectItem, i);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
