/*
 * Stores one row of the UserMaskRecord table through ORMLite, linking a maskDetailId to a start
 * time kept as a string. The pid is generated on insert and has no accessor.
 */
package me.renvimex.masktime.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserMaskRecord")
public class UserMaskRecord {
    @DatabaseField(generatedId = true)
    private long pid;
    @DatabaseField(columnName = "maskDetailId")
    private int maskDetailId;
    /**
     * The field startTime maps to the column start_time. The time is free text, and no format is
     * enforced here.
     */
    @DatabaseField(columnName = "start_time")
    private String startTime;

    public int getMaskDetailId() {
        return maskDetailId;
    }

    public void setMaskDetailId(int maskDetailId) {
        this.maskDetailId = maskDetailId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "UserMaskRecord [pid=" + pid + ", maskDetailId=" + maskDetailId
                + ", startTime=" + startTime + "]";
    }

}
