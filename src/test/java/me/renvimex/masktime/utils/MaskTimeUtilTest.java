package me.renvimex.masktime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.database.DBHelper_;
import me.renvimex.masktime.network.result.UserInfoBean;

import org.junit.Test;

public class MaskTimeUtilTest extends AppTestBase {

	@Test
	public void storedUserIsClearedOnLogout() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		assertEquals(1, utils.loadUserInfo().getLevel());
		UserInfoBean user = new UserInfoBean();
		user.setSign("s1");
		user.setAccount("Ann");
		user.setLevel(3);
		user.setGender("m");
		utils.saveUserInfo(user, LoginType.PHONE);
		utils.saveScore(utils.getScore() + 5);
		UserInfoBean stored = utils.loadUserInfo();
		assertEquals("s1", utils.getUserSign());
		assertEquals(LoginType.PHONE, stored.getLoginType());
		assertEquals(3, stored.getLevel());
		assertEquals(5f, stored.getScore(), 0);

		utils.saveUserInfo(LoginType.NONE);
		assertEquals("", utils.getUserSign());
		assertEquals(LoginType.NONE, utils.loadUserInfo().getLoginType());
	}

	@Test
	public void secondsBetweenTimesOfTheSameFormat() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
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

	@Test
	public void timingStateIsKept() {
		MaskTimeUtil utils = MaskTimeUtil_.getInstance_(app);
		assertFalse(utils.getTimingState());
		assertEquals(-1, utils.getCurrentIndex());
		utils.setTimingState(true);
		utils.setCurrentIndex(2);
		utils.saveCurrentMaskId(7);
		utils.saveTimingStartTime();
		assertTrue(utils.getTimingState());
		assertEquals(2, utils.getCurrentIndex());
		assertEquals(7, utils.getCurrentMaskId());
		assertTrue(utils.secondsBetween(utils.getTimingStartTime(), utils.getCurrentTime(true)) < 5);
	}
}
