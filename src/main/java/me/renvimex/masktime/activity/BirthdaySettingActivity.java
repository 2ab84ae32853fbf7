/*
 * Lets the user pick a birthday on three wheels and hands it back to the caller. The wheels start
 * at the stored birthday, or at a fixed default when none is stored or it cannot be parsed. The
 * day wheel is rebuilt whenever the year or month wheel moves, so it always lists that month's
 * days. OK returns the chosen date as text; cancel and back return nothing.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.AnimUtils;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.wheelview.adapter.AbstractWheelTextAdapter;
import me.renvimex.masktime.wheelview.listener.OnWheelChangedListener;
import me.renvimex.masktime.wheelview.widget.WheelView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Picks the birthday on year, month and day wheels; returns result 17 with "dateResult" ("yyyy-M-d").
 */
@EActivity(R.layout.activity_date_picker)
public class BirthdaySettingActivity extends Activity {

	/**
	 * Used when no birthday is stored; the catch below sets the same date when a stored birthday
	 * fails to parse.
	 */
	private static final String DEFAULT_BIRTHDAY = "1991-5-7";
	/**
	 * First year on the wheel: item i of the year wheel means MIN_YEAR + i, and the wheel runs up
	 * to the current year.
	 */
	private static final int MIN_YEAR = 1900;

	@ViewById(R.id.year)
	WheelView year;
	@ViewById(R.id.month)
	WheelView month;
	@ViewById(R.id.day)
	WheelView day;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		String birthday = mUtils.loadUserInfo().getBirthday();
		Calendar date = Calendar.getInstance();
		int maxYear = date.get(Calendar.YEAR);
		try {
			date.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(
					TextUtils.isEmpty(birthday) ? DEFAULT_BIRTHDAY : birthday));
		} catch (ParseException e) {
			date.set(1991, Calendar.MAY, 7);
		}
		// Wheel items are indices. For 1991-5-7 the year wheel gets 91, the month wheel 4
		// (Calendar months start at 0 while the labels start at 1) and the day wheel 6.
		initWheel(year, new NumberAdapter(this, MIN_YEAR, maxYear), date.get(Calendar.YEAR) - MIN_YEAR);
		initWheel(month, new NumberAdapter(this, 1, 12), date.get(Calendar.MONTH));
		// The day wheel is built last because daysOfMonth reads the year and month wheels that
		// were just set.
		initWheel(day, new NumberAdapter(this, 1, daysOfMonth()), date.get(Calendar.DAY_OF_MONTH) - 1);
		// The day wheel follows the length of the month chosen.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int days = daysOfMonth();
				// Keeps the chosen day unless the new month is shorter. For example, index 30 (the
				// 31st) moving to February 2001 clamps to 27, the 28th.
				int currentDay = Math.min(day.getCurrentItem(), days - 1);
				day.setViewAdapter(new NumberAdapter(BirthdaySettingActivity.this, 1, days));
				day.setCurrentItem(currentDay);
			}
		};
		// Only year and month changes rebuild the day wheel; a day change needs no listener.
		year.addChangingListener(listener);
		month.addChangingListener(listener);
	}

	private void initWheel(WheelView wheel, NumberAdapter adapter, int current) {
		wheel.setLine(3);
		wheel.setVisibleItems(3);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
	}

	/** Days of the month chosen on the year and month wheels. */
	private int daysOfMonth() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, month and day set here count.
		// The month wheel index is already Calendar's 0-based month: year index 100 and month
		// index 1 give February 2000, which has 29 days.
		calendar.clear();
		calendar.set(MIN_YEAR + year.getCurrentItem(), month.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Click(R.id.tv_ok)
	void tvOk() {
		Intent data = new Intent();
		// Indices are turned back into numbers without zero padding, for example 1991-5-7, which
		// is the same pattern init parses.
		data.putExtra("dateResult", (MIN_YEAR + year.getCurrentItem()) + "-"
				+ (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1));
		// The calling screen checks for this result code and reads "dateResult".
		this.setResult(UserInfoActivity.RESULT_BIRTHDAY, data);
		this.finish();
		aUtils.zoomOutAnimation(this);
	}

	@Click(R.id.tv_cancel)
	void tvCancel() {
		finish();
		aUtils.zoomOutAnimation(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		aUtils.zoomOutAnimation(this);
	}

	/**
	 * The numbers from min to max, one per item.
	 */
	private class NumberAdapter extends AbstractWheelTextAdapter {
		private int min, max;

		protected NumberAdapter(Context context, int min, int max) {
			super(context, R.layout.wheel_text_item, 0);
			this.min = min;
			this.max = max;
			setItemTextResource(R.id.text);
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return String.valueOf(min + index);
		}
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
