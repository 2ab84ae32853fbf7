/*
 * Provides the process-wide DBHelper instance, created on first request from the application
 * context. getInstance_ builds it once, suspends the view-change notifier while init_ runs, then
 * restores the previous one. init_ obtains the shared DatabaseHelper from OpenHelperManager,
 * creates one DAO per entity on its connection source, and looks up the MaskTimeUtil singleton; a
 * DAO that fails to build is logged and left null.
 */
package me.renvimex.masktime.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;

import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.bean.UserMaskRecord;
import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DBHelper_
    extends DBHelper
{

    /**
     * Set once by getInstance_ and returned on every later call, whatever context is passed then.
     */
    private static DBHelper_ instance_;
    private Context context_;
    private DatabaseHelper databaseHelper_;

    private DBHelper_(Context context) {
        context_ = context;
    }

    public static DBHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Storing the application context rather than the caller's means the singleton keeps
            // no reference to the caller's own context.
            instance_ = new DBHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The helper is obtained before the DAOs because each one is built on its connection
        // source.
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            userMaskRecordDao = RuntimeExceptionDao.createDao(databaseHelper_.getConnectionSource(), UserMaskRecord.class);
        } catch (SQLException e) {
            Log.e("DBHelper_", "Could not create DAO userMaskRecordDao", e);
        }
        try {
            searchRecordDao = RuntimeExceptionDao.createDao(databaseHelper_.getConnectionSource(), SearchRecord.class);
        } catch (SQLException e) {
            Log.e("DBHelper_", "Could not create DAO searchRecordDao", e);
        }
        try {
            historyMaskRecordDao = RuntimeExceptionDao.createDao(databaseHelper_.getConnectionSource(), HistoryMaskRecord.class);
        } catch (SQLException e) {
            Log.e("DBHelper_", "Could not create DAO historyMaskRecordDao", e);
        }
        try {
            testResultDao = RuntimeExceptionDao.createDao(databaseHelper_.getConnectionSource(), SkinTestResultScore.class);
        } catch (SQLException e) {
            Log.e("DBHelper_", "Could not create DAO testResultDao", e);
        }
        try {
            maskInfoDao = RuntimeExceptionDao.createDao(databaseHelper_.getConnectionSource(), MaskInfo.class);
        } catch (SQLException e) {
            Log.e("DBHelper_", "Could not create DAO maskInfoDao", e);
        }
        mUtils = MaskTimeUtil_.getInstance_(context_);
    }

}
