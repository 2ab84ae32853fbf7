/*
 * Robolectric test that opens the award screen three times with view code 224, then checks the
 * score stays at 10, the explanation shows the daily limit text and the award icon is dimmed to
 * 0.2 alpha.
 */
package me.renvimex.masktime.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import me.renvimex.masktime.R;
import me.renvimex.masktime.fragment.ClockTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimeOutActivityTest extends ClockTestBase {

	@Test
	public void awardStopsOnceTodaysCountPassesTwo() {
		Activity award = null;
		for (int i = 0; i < 3; i++) {
			award = Robolectric.buildActivity(TimeOutActivity_.class,
					TimeOutActivity_.intent(app).showWhichView(224).get()).setup().get();
		}
		assertEquals(10f, mUtils.getScore(), 0);
		assertEquals("今日积分奖励已达上限",
				((TextView) award.findViewById(R.id.tv_award_explain)).getText().toString());
		assertEquals(0.2f, award.findViewById(R.id.iv_award_score).getAlpha(), 0.001);
	}
}
