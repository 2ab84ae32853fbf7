/*
 * Shows a swipeable intro of guide images, then opens the main activity. init builds a page list
 * with one blank page on each side of the guides and gives it to IntroAdapter, which is both the
 * pager's adapter and its page listener. The listener stores the selected page in currentPosition,
 * which the guides' click handlers read. Both the swipe path and the tap path end in finishIntro.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_intro)
public class IntroActivity extends Activity {

	@ViewById(R.id.vp_intro)
	ViewPager vpIntro;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	public int[] guides = new int[] { R.drawable.intro_01, R.drawable.intro_02, R.drawable.intro_03 };

	@AfterViews
	void init() {
		// Lets the hardware volume keys adjust the media stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		List<View> views = new ArrayList<View>();
		View item;
		LayoutInflater inflater = LayoutInflater.from(this);
		// blank page before the guides; selecting it bounces back to the first guide
		item = inflater.inflate(R.layout.activity_intro, null);
		item.setTag(0);
		views.add(item);
		// Guides fill positions 1 to len. With three images the list holds five pages: blank 0,
		// guides 1 to 3, and blank 4.
		final int len = guides.length;
		for (int i = 0; i < len; i++) {
			item = inflater.inflate(R.layout.activity_intro, null);
			item.setTag(i + 1);
			item.setBackgroundResource(guides[i]);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("tag", "currentPosition" + currentPosition);
					// Only a tap on the last guide leaves the intro; with three guides that is
					// position 3.
					if (currentPosition == len) {
						finishIntro();
					}
				}
			});
			views.add(item);
		}
		// blank page after the guides; selecting it leaves the intro
		item = inflater.inflate(R.layout.activity_intro, null);
		item.setTag(len + 1);
		views.add(item);
		IntroAdapter adapter = new IntroAdapter(views);
		vpIntro.setAdapter(adapter);
		vpIntro.setOnPageChangeListener(adapter);
		// Starts on the first guide rather than the leading blank page.
		vpIntro.setCurrentItem(1);
	}

	/**
	 * Position most recently passed to onPageSelected; the adapter and the guides' click handlers
	 * share it.
	 */
	private int currentPosition;

	public class IntroAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private List<View> mViewList;

		public IntroAdapter(List<View> views) {
			mViewList = views;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The page view itself is the key, so isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position), 0);
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			if (position == 0) {
				vpIntro.setCurrentItem(1);
			} else {
				// Swiping past the last guide lands on the trailing blank page (position 4 with
				// three guides). The pager then steps back, shows a short toast and leaves the
				// intro.
				if (position == mViewList.size() - 1) {
					vpIntro.setCurrentItem(position - 1);
					Toast.makeText(getApplicationContext(), "页面即将跳转", Toast.LENGTH_SHORT).show();
					finishIntro();
				}
			}
		}
	}

	/**
	 * Starts the main activity, applies the slide-in transition and finishes, so the intro does
	 * not stay on the back stack.
	 */
	private void finishIntro() {
		MaskTimeActivity_.intent(IntroActivity.this).start();
		aUtils.leftInAnimation(IntroActivity.this);
		IntroActivity.this.finish();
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
