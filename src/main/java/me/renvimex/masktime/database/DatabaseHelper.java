/*
 * Opens the app's SQLite database mask_time_db.db at version 1 with the precomputed ORMLite table
 * config. On first creation it makes the five tables and seeds one mask row with server id 0, the
 * row that updateMaskInfoScanDate treats specially.
 */
package me.renvimex.masktime.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.bean.UserMaskRecord;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "mask_time_db.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION, R.raw.db_config);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, MaskInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserMaskRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, HistoryMaskRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, SkinTestResultScore.class);
            TableUtils.createTableIfNotExists(connectionSource, SearchRecord.class);

            // Seeding runs only in onCreate, when the database file is first made; an exception
            // from any table creation skips it and is only printed.
            initMaskInfo();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    private void initMaskInfo() throws SQLException{
        MaskInfo info = new MaskInfo();
        info.setServerId(0);
        info.setImgUrl("EFFECT_COMMON_IMG_URL");
        info.setMaskName("通用功效");
        // 15 * 60 gives a base time of 900.
        info.setBaseTime(15 * 60);
        info.setTimeUser(0);

        // Builds its own DAO on this helper's connection source; no scan date is set, so the
        // seeded row has none until a scan.
        RuntimeExceptionDao<MaskInfo, Integer> maskInfoDao = RuntimeExceptionDao.createDao(getConnectionSource(), MaskInfo.class);
        maskInfoDao.create(info);
    }
}
