/*
 * Stores one row of the HistoryMaskRecord table through ORMLite, pairing a date string with a
 * daily count. ORMLite generates _id on insert; it has no accessor, so only toString shows it.
 */
package me.renvimex.masktime.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "HistoryMaskRecord")
public class HistoryMaskRecord {
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * Kept as free text, and no date format is enforced here, so callers that query by date must
     * write it in a consistent form.
     */
    @DatabaseField(columnName = "date")
    private String date;
    @DatabaseField(columnName = "todayCnt")
    private int todayCnt;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTodayCnt() {
        return todayCnt;
    }

    public void setTodayCnt(int todayCnt) {
        this.todayCnt = todayCnt;
    }

    @Override
    public String toString() {
        return "HistoryMaskRecord [_id=" + _id + ", date=" + date
                + ", todayCnt=" + todayCnt + "]";
    }

}
