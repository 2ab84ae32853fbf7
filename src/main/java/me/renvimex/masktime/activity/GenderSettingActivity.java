/*
 * Picks the user's gender on a three-row wheel that holds two labels, where row 0 stands for the
 * code "f" and row 1 for "m". The wheel starts on the stored gender, and a change listener keeps
 * genderResult in step with the selected row. The OK click hands that code back to the caller
 * under the "gender" extra and closes with a zoom-out animation. Cancel and back close without a
 * result.
 */
package me.renvimex.masktime.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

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

@EActivity(R.layout.activity_sex_picker)
public class GenderSettingActivity extends Activity {

	@ViewById(R.id.sex)
	WheelView sex;
	@Bean(MaskTimeUtil.class)
	MaskTimeUtil mUtils;
	@Bean(AnimUtils.class)
	AnimUtils aUtils;

	@AfterViews
	void init() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		sex.setLine(3);
		ArrayList<String> list = new ArrayList<String>();
		list.add("女");
		list.add("男");
		sex.setVisibleItems(3);
		sex.setViewAdapter(new GenderAdapter(this, list));
		String currentValue = mUtils.getUserGender();
		System.out.println("currentValue = " + currentValue);
		// Only "f" selects row 0; any other stored value, including null, selects row 1 and is
		// treated as "m".
		sex.setCurrentItem("f".equals(currentValue) ? 0 : 1);
		genderResult = "f".equals(currentValue) ? "f" : "m";
		sex.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current row rather than newValue, with the same mapping: row 0
				// gives "f", any other row gives "m".
				genderResult = (wheel.getCurrentItem() == 0) ? "f" : "m";
			}
		});
	}

	/**
	 * The initial value is replaced in init before any click can read it.
	 */
	private String genderResult = "f";

	@Click(R.id.tv_ok)
	void tvOk() {
		Intent data = new Intent();
		data.putExtra("gender", genderResult);
		// The calling screen has to check for this result code and read the "gender" extra.
		this.setResult(UserInfoActivity.RESULT_GENDER, data);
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

	private class GenderAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected GenderAdapter(Context context, ArrayList<String> list) {
			// Items are inflated from wheel_text_item, and their label is set on the view with id
			// text.
			super(context, R.layout.wheel_text_item, 0);
			this.list = list;
			setItemTextResource(R.id.text);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index);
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
