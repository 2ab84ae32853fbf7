package me.renvimex.masktime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The ranking tab: week, month and skin type lists, one RankingFragmentChild page each, under a
 * tab bar with a moving indicator.
 */
@EFragment(R.layout.fragment_ranking_list)
public class RankingFragment extends Fragment {
	/** The "urlType" of each page: week, month, skin type (83 instead of 82 before a skin test). */
	private static final int[] URL_TYPES = { 80, 81, 82 };

	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;

	@ViewById(R.id.hsv_navigate)
	HorizontalScrollView hsvNavigate;
	@ViewById(R.id.ll_navigate)
	LinearLayout llNavigate;
	@ViewById(R.id.tv_ranking_frangmwnt_week)
	TextView tvWeek;
	@ViewById(R.id.tv_ranking_frangmwnt_month)
	TextView tvMonth;
	@ViewById(R.id.tv_ranking_frangmwnt_skin_type)
	TextView tvSkinType;
	@ViewById(R.id.tv_navigate)
	TextView tvNavigate;
	@ViewById(R.id.vp_ranking)
	ViewPager vpRanking;

	private TextView[] tabs;

	@AfterViews
	void init() {
		tabs = new TextView[] { tvWeek, tvMonth, tvSkinType };
		// support-v4 r7 has no child fragment manager, so the pages live in the activity's.
		vpRanking.setAdapter(new RankingPagerAdapter(getFragmentManager()));
		vpRanking.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				setTabSelected(position);
				moveIndicator(position, true);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
		// The tabs get their size only when laid out (the tab may be hidden at first).
		llNavigate.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				moveIndicator(vpRanking.getCurrentItem(), false);
			}
		});
		setTabSelected(0);
	}

	@Click({ R.id.tv_ranking_frangmwnt_week, R.id.tv_ranking_frangmwnt_month,
			R.id.tv_ranking_frangmwnt_skin_type })
	void selectTab(View tab) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == tab) {
				vpRanking.setCurrentItem(i, false);
			}
		}
	}

	/**
	 * Colours the selected tab as the main tab bar does and scrolls it into view.
	 */
	private void setTabSelected(int position) {
		int unSelectColor = getResources().getColor(R.color.masktime_effect_and_start_text_color);
		int selectColor = getResources().getColor(R.color.masktime_mask_and_time_text_color);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(i == position ? selectColor : unSelectColor);
		}
		TextView tab = tabs[position];
		hsvNavigate.smoothScrollTo(tab.getLeft() - (hsvNavigate.getWidth() - tab.getWidth()) / 2, 0);
	}

	/**
	 * Puts the indicator under the tab of the page shown, sliding it there when animate is set.
	 */
	private void moveIndicator(int position, boolean animate) {
		TextView tab = tabs[position];
		ViewGroup.LayoutParams params = tvNavigate.getLayoutParams();
		if (params.width != tab.getWidth()) {
			params.width = tab.getWidth();
			tvNavigate.setLayoutParams(params);
		}
		int[] tabLocation = new int[2];
		int[] parentLocation = new int[2];
		tab.getLocationInWindow(tabLocation);
		((View) tvNavigate.getParent()).getLocationInWindow(parentLocation);
		float x = tabLocation[0] - parentLocation[0] - tvNavigate.getLeft();
		if (animate) {
			tvNavigate.animate().translationX(x);
		} else {
			tvNavigate.setTranslationX(x);
		}
	}

	private class RankingPagerAdapter extends FragmentPagerAdapter {

		RankingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int urlType = URL_TYPES[position];
			if (urlType == 82 && !mUtils.getIsAlreadyTest()) {
				urlType = 83;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("urlType", urlType);
			RankingFragmentChild_ fragment = new RankingFragmentChild_();
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return URL_TYPES.length;
		}
	}
}
