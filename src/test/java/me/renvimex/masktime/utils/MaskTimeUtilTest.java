/*
 * Checks MaskTimeUtil's second counts between formatted times, how the general mask's added time
 * is kept in the local mask table, and that one stored skin-test score makes it report the test as
 * taken.
 */
package me.renvimex.masktime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.DBHelper_;

import org.junit.Test;

public class MaskTimeUtilTest extends AppTestBase {

	@Test
	public void secondsBetweenTimesOfTheSameFormat() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		// 10:00:00 to 10:15:30 is 15 min 30 s, so 930; the next case crosses midnight, 30 s + 30 s
		// = 60.
		assertEquals(930, utils.secondsBetween("2026-01-01 10:00:00", "2026-01-01 10:15:30"));
		assertEquals(60, utils.secondsBetween("2026-01-01 23:59:30", "2026-01-02 00:00:30"));
		String now = utils.getCurrentTime(true);
		assertEquals(0, utils.secondsBetween(now, now));
	}

	@Test
	public void timeAdditionReachesTheGeneralMaskAndSurvivesAClearedLibrary() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		DBHelper db = DBHelper_.getInstance_(app);
		MaskInfo other = new MaskInfo();
		other.setServerId(5);
		db.addMaskInfo(other);
		utils.saveTimeAdditionCommon(300);
		assertEquals(300, db.getMaskInfo(0).getTimeUser());

		// Clearing leaves one entry, read at 0, which keeps the 300 added before and a base time
		// of 900.
		utils.clearMaskInfoDB();
		assertEquals(1, db.getMaskInfoDBSize());
		assertEquals(300, db.getMaskInfo(0).getTimeUser());
		assertEquals(900, db.getMaskInfo(0).getBaseTime());
	}

	@Test
	public void skinTestCountsOnceScoresAreStored() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		assertFalse(utils.getIsAlreadyTest());
		SkinTestResultScore score = new SkinTestResultScore();
		score.setQuestionId(11);
		score.setScore(2);
		DBHelper_.getInstance_(app).addSkinTestResultScore(score);
		assertTrue(utils.getIsAlreadyTest());
	}
}
