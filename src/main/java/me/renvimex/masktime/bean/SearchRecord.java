/*
 * Stores one row of the SearchRecord table through ORMLite, holding a search key and the Date it
 * was searched. The _id is generated on insert and exposed through get_id and set_id.
 */
package me.renvimex.masktime.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "SearchRecord")
public class SearchRecord {

    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * The column name is given explicitly as serchKey, so existing rows depend on that exact
     * spelling, whatever the field is called.
     */
    @DatabaseField(columnName = "serchKey")
    private String serchKey;

    @DatabaseField(columnName = "searchDate")
    private Date searchDate;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getSerchKey() {
        return serchKey;
    }

    public void setSerchKey(String serchKey) {
        this.serchKey = serchKey;
    }

    public Date getSearchDate() {
        return searchDate;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    @Override
    public String toString() {
        return "SearchRecord [_id=" + _id + ", serchKey=" + serchKey
                + ", searchDate=" + searchDate + "]";
    }

}
