/*
 * Wraps the app's SQLite tables for masks, per-use records, daily history, skin test scores and
 * search terms behind IDBHandler, each through an ORMLite RuntimeExceptionDao field. The add
 * methods for masks, daily history and search terms first look up an existing row by its key (the
 * id column, the date, or the search key) and update that row instead of inserting a duplicate.
 * Builder-based updates and sorted queries catch SQLException and return -1 or null, while plain
 * DAO calls rethrow failures as unchecked exceptions. It is an AndroidAnnotations singleton bean,
 * whose DAOs and util are filled in before any method runs.
 */
package me.renvimex.masktime.database;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.utils.MaskTimeUtil;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.OrmLiteDao;

@EBean(scope = EBean.Scope.Singleton)
public class DBHelper implements IDBHandler{

    /**
     * The DAO fields are package-private and assigned by the generated subclass during its
     * initialisation; a DAO whose creation failed stays null, and calls through it then throw
     * NullPointerException.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<MaskInfo, Integer> maskInfoDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<UserMaskRecord, Integer> userMaskRecordDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<HistoryMaskRecord, Integer> historyMaskRecordDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<SkinTestResultScore, Integer> testResultDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    RuntimeExceptionDao<SearchRecord, Integer> searchRecordDao;

    /**
     * Supplies the current date string used when updateTodayCnt starts a new day's record.
     */
    @Bean
    MaskTimeUtil mUtils;

    @Override
    public int addMaskInfo(MaskInfo maskInfo) {
        // Returns -1 for null. When a mask with that server id is already stored, the stored row's
        // values are written back with only the scan date set to now, so no second row is created;
        // otherwise the passed object is inserted.
        if (maskInfo == null) return -1;
        MaskInfo info = getMaskInfo(maskInfo.getServerId());
        if (info != null) {
            info.setScanDate(new Date());
            return updateMaskInfo(info);
        } else {
            return maskInfoDao.create(maskInfo);
        }
    }

    @Override
    public int updateMaskInfoUserTime(int serviceId, int userTime) {
        // Stays -1 when the update throws; otherwise holds the number of rows matched, 0 when no
        // row has that id.
        int cnt = -1;
        try {
            UpdateBuilder<MaskInfo, Integer> ub = maskInfoDao.updateBuilder();
            ub.updateColumnValue("timeUser", userTime);
            ub.where().eq("id", serviceId);
            cnt = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    @Override
    public MaskInfo getMaskInfo(int id) {
        // queryForEq returns every match; only the first is used, and null signals none.
        List<MaskInfo> datas = maskInfoDao.queryForEq("id", id);
        if (datas == null || datas.size() < 1)
            return null;
        return datas.get(0);
    }

    @Override
    public int updateMaskInfo(MaskInfo maskInfo) {
        // Rows are matched by serverId against the "id" column. Every listed column is
        // overwritten, including with null values, except a null scanDate, which keeps the
        // stored date (the back end's masks carry none).
        int id = maskInfo.getServerId();
        int cnt = -1;
        try {
            UpdateBuilder<MaskInfo, Integer> ub = maskInfoDao.updateBuilder();
            ub.updateColumnValue("imgUrl", maskInfo.getImgUrl());
            ub.updateColumnValue("maskName", maskInfo.getMaskName());
            ub.updateColumnValue("baseTime", maskInfo.getBaseTime());
            ub.updateColumnValue("timeUser", maskInfo.getTimeUser());
            ub.updateColumnValue("effect", maskInfo.getEffect());
            ub.updateColumnValue("barCode", maskInfo.getBarCode());
            if (maskInfo.getScanDate() != null) {
                ub.updateColumnValue("scanDate", maskInfo.getScanDate());
            }
            ub.where().eq("id", id);
            // Returns the matched row count, 0 if no stored mask has that id, or -1 if building or
            // running the update threw.
            cnt = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    @Override
    public List<MaskInfo> getAllMaskInfo() {
        List<MaskInfo> list;
        QueryBuilder<MaskInfo, Integer> builder = maskInfoDao.queryBuilder();
        // Descending scan date, so the most recently scanned mask comes first;
        // updateMaskInfoScanDate relies on this by dating a mask slightly in the future.
        builder.orderBy("scanDate", false);
        try {
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query yields null rather than an empty list.
            list = null;
        }
        return list;
    }

    @Override
    public int updateMaskInfoScanDate(int id) {
        MaskInfo info = getMaskInfo(id);
        // Returns 0 when the id is unknown, the same value a no-match update gives.
        if (info == null) return 0;
        Calendar calendar = Calendar.getInstance();
        // The scan date is pushed ahead of now so the mask sorts to the top of getAllMaskInfo: at
        // 10:00 the seeded mask with id 0 becomes 10:05 and any other mask 10:02, so the id 0 mask
        // stays above a mask scanned at the same moment.
        if (id == 0)
            calendar.add(Calendar.MINUTE, 5); //通用
        else
            calendar.add(Calendar.MINUTE, 2); //其他口罩
        info.setScanDate(calendar.getTime());
        return updateMaskInfo(info);
    }

    @Override
    public int clearMaskInfo() {
        // Loads every mask and deletes them as a collection; the result is the number of rows
        // deleted.
        return maskInfoDao.delete(getAllMaskInfo());
    }

    @Override
    public int getMaskInfoDBSize() {
        // countOf is a long. The cast keeps only the low 32 bits, so counts past Integer.MAX_VALUE
        // wrap.
        return (int) maskInfoDao.countOf();
    }

    @Override
    public int addUserMaskRecord(UserMaskRecord userMaskRecord) {
        // Inserts unconditionally, so each call adds a new row; null returns -1.
        if (userMaskRecord == null) return -1;
        return userMaskRecordDao.create(userMaskRecord);
    }

    @Override
    public List<UserMaskRecord> getAllUserMaskRecord() {
        return userMaskRecordDao.queryForAll();
    }

    @Override
    public int clearUserMaskRecord() {
        return userMaskRecordDao.delete(getAllUserMaskRecord());
    }

    @Override
    public int deleteUserMaskRecord(List<UserMaskRecord> records) {
        return userMaskRecordDao.delete(records);
    }

    @Override
    public int addHistoryMaskRecord(HistoryMaskRecord historyMaskRecord) {
        if (historyMaskRecord == null) return -1;
        // Existing rows are found by date string, so one history record is kept per date.
        HistoryMaskRecord r = getHistoryMaskRecord(historyMaskRecord.getDate());
        if (r != null) {
            return historyMaskRecordDao.update(historyMaskRecord);
        } else {
            return historyMaskRecordDao.create(historyMaskRecord);
        }
    }

    @Override
    public List<HistoryMaskRecord> getAllHistoryMaskRecord() {
        return historyMaskRecordDao.queryForAll();
    }

    @Override
    public int clearHistoryMaskRecord() {
        return historyMaskRecordDao.delete(getAllHistoryMaskRecord());
    }

    @Override
    public HistoryMaskRecord getHistoryMaskRecord(String date) {
        List<HistoryMaskRecord> datas = historyMaskRecordDao.queryForEq("date", date);
        if (datas == null || datas.size() < 1)
            return null;
        return datas.get(0);
    }

    @Override
    public int updateTodayCnt(String data) {
        if (data == null)
            return -1;
        // An existing record for the date has its count read and written back plus one, e.g. 3
        // becomes 4; the result is the matched row count, or -1 on SQLException.
        HistoryMaskRecord record = getHistoryMaskRecord(data);
        if (record != null) {
            int cnt = -1;
            try {
                UpdateBuilder<HistoryMaskRecord, Integer> ub = historyMaskRecordDao.updateBuilder();
                ub.updateColumnValue("todayCnt", record.getTodayCnt() + 1);
                ub.where().eq("date", data);
                cnt = ub.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return cnt;
        }else {
            // With no record for the date, a new one is created with a count of 1 and the date
            // from mUtils.getCurrentTime(false); the create's row count is returned.
            HistoryMaskRecord r = new HistoryMaskRecord();
            r.setDate(mUtils.getCurrentTime(false));
            r.setTodayCnt(1);
            return historyMaskRecordDao.create(r);
        }
    } //用户口罩使用次数修改

    @Override
    public int addSkinTestResultScore(SkinTestResultScore result) {
        // Each score is inserted as a new row; null returns -1.
        if (result == null) return -1;
        return testResultDao.create(result);
    }

    @Override
    public List<SkinTestResultScore> getAllSkinTestResultScore() {
        return testResultDao.queryForAll();
    }

    @Override
    public int clearSkinTestResultScore() {
        return testResultDao.delete(getAllSkinTestResultScore());
    }

    @Override
    public int addSearchRecord(SearchRecord searchRecord) {
        if (searchRecord == null) return -1;
        // An existing search key keeps its single row and only its search date is refreshed to
        // now, which moves it to the front of getAllSearchRecord.
        SearchRecord r = getSearchRecord(searchRecord.getSerchKey());
        if (r != null) {
            r.setSearchDate(new Date());
            return updateSearchRecord(r);
        } else
            return searchRecordDao.create(searchRecord);
    }

    @Override
    public List<SearchRecord> getAllSearchRecord() {
        List<SearchRecord> list;
        QueryBuilder<SearchRecord, Integer> builder = searchRecordDao.queryBuilder();
        // Descending search date, newest first; null on a failed query.
        builder.orderBy("searchDate", false);
        try {
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public int clearSearchRecord() {
        return searchRecordDao.delete(getAllSearchRecord());
    }

    @Override
    public int updateSearchRecord(SearchRecord searchRecord) {
        String key = searchRecord.getSerchKey();
        int cnt = -1;
        try {
            UpdateBuilder<SearchRecord, Integer> ub = searchRecordDao.updateBuilder();
            // Only searchDate is written, for every row whose serchKey equals the record's key;
            // the result is the matched count, or -1 on SQLException.
            ub.updateColumnValue("searchDate", searchRecord.getSearchDate());
            ub.where().eq("serchKey", key);
            cnt = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cnt;
    }

    @Override
    public SearchRecord getSearchRecord(String searchKey) {
        List<SearchRecord> datas = searchRecordDao.queryForEq("serchKey", searchKey);
        if (datas == null || datas.size() < 1)
            return null;
        return datas.get(0);
    }
}
