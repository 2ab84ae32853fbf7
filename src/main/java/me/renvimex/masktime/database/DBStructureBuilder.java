/*
 * Run as a standalone program, main writes an ORMLite table configuration file named db_config.bin
 * for the five entity classes, which DatabaseHelper loads as its raw db_config resource. An entity
 * not listed here gets no entry in that file.
 */
package me.renvimex.masktime.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.bean.UserMaskRecord;

public class DBStructureBuilder extends OrmLiteConfigUtil {

    private static final Class<?>[] main_db_classes = new Class[] {
            MaskInfo.class,
            UserMaskRecord.class,
            HistoryMaskRecord.class,
            SkinTestResultScore.class,
            SearchRecord.class,
    };

    public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("db_config.bin", main_db_classes);
    }
}
