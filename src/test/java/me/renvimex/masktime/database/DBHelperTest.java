/*
 * Checks DBHelper's mask table and its daily count table through the singleton that the app uses.
 * mask() builds a MaskInfo with a fixed base time and effect, so only the server id and the name
 * differ. The tests show one row per server id, the general mask with server id 0 kept first and
 * the others ordered by newest scan date, updates from the back end that keep the stored scan
 * date, and a daily count that adds up.
 */
package me.renvimex.masktime.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Date;
import java.util.List;

import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.junit.Test;

public class DBHelperTest extends AppTestBase {

	private static MaskInfo mask(int serverId, String name) {
		MaskInfo info = new MaskInfo();
		info.setServerId(serverId);
		info.setMaskName(name);
		info.setBaseTime(1200);
		info.setEffect("1");
		return info;
	}

	@Test
	public void oneRowPerServerIdAndTheGeneralMaskStaysFirst() {
		DBHelper db = DBHelper_.getInstance_(app);
		db.addMaskInfo(mask(7, "seven"));
		db.addMaskInfo(mask(8, "eight"));
		// Adding a stored mask again only moves its date.
		db.addMaskInfo(mask(7, "renamed"));
		// There are three rows: masks 7 and 8, plus the general mask with server id 0 that the
		// table already holds.
		assertEquals(3, db.getMaskInfoDBSize());
		// The second add of id 7 left the stored name unchanged.
		assertEquals("seven", db.getMaskInfo(7).getMaskName());

		db.updateMaskInfoScanDate(7);
		// The general mask is used last but stays first; 7 comes before 8 because its date was
		// moved most recently.
		db.updateMaskInfoScanDate(0);
		List<MaskInfo> all = db.getAllMaskInfo();
		assertEquals(0, all.get(0).getServerId());
		assertEquals(7, all.get(1).getServerId());
		assertEquals(8, all.get(2).getServerId());
	}

	@Test
	public void updateFromTheBackEndKeepsTheStoredDate() {
		DBHelper db = DBHelper_.getInstance_(app);
		db.addMaskInfo(mask(7, "seven"));
		db.updateMaskInfoScanDate(7);
		Date used = db.getMaskInfo(7).getScanDate();
		MaskInfo fromServer = mask(7, "seven");
		fromServer.setTimeUser(300);
		// updateMaskInfo replaces back-end fields such as timeUser but leaves the stored scan date
		// untouched.
		db.updateMaskInfo(fromServer);
		assertEquals(300, db.getMaskInfo(7).getTimeUser());
		assertEquals(used, db.getMaskInfo(7).getScanDate());
	}

	@Test
	public void dailyCountStartsAtOneAndAddsUp() {
		DBHelper db = DBHelper_.getInstance_(app);
		String today = MaskTimeUtil_.getInstance_(app).getCurrentTime(false);
		// The first call creates today's row with a count of 1, and the second call raises it to
		// 2.
		db.updateTodayCnt(today);
		db.updateTodayCnt(today);
		assertNotNull(db.getHistoryMaskRecord(today));
		assertEquals(2, db.getHistoryMaskRecord(today).getTodayCnt());
	}
}
