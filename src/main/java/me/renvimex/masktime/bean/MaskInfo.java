/*
 * Represents a mask entry that is read from JSON, stored through ORMLite in the MaskInfo table,
 * and passed between Android components as a Parcelable. Jackson fills serverId, imgUrl, maskName,
 * baseTime, timeUser, effect and barCode. scanDate and selected exist only locally. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order. Neither carries
 * scanDate or selected, so a parcelled copy arrives with scanDate null and selected false.
 */
package me.renvimex.masktime.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "MaskInfo")
public class MaskInfo implements Parcelable {

    /**
     * Local primary key, generated by ORMLite on insert. It is kept apart from serverId, which
     * holds the server's id.
     */
    @DatabaseField(generatedId = true)
    private long pid;

    /**
     * The JSON key id goes into the column also named id, while the generated key lives in the pid
     * column.
     */
    @JsonProperty("id")
    @DatabaseField(columnName = "id")
    private int serverId;

    @JsonProperty("imgUrl")
    @DatabaseField(columnName = "imgUrl")
    private String imgUrl;

    @JsonProperty("maskName")
    @DatabaseField(columnName = "maskName")
    private String maskName;

    @JsonProperty("baseTime")
    @DatabaseField(columnName = "baseTime")
    private int baseTime;

    @JsonProperty("timeUser")
    @DatabaseField(columnName = "timeUser")
    private int timeUser;

    @JsonProperty("effect")
    @DatabaseField(columnName = "effect")
    private String effect;

    @JsonProperty("barCode")
    @DatabaseField(columnName = "barCode")
    private String barCode;

    /**
     * Not present in the JSON. It is set locally and is dropped when the object goes through a
     * Parcel.
     */
    @DatabaseField(columnName = "scanDate")
    private Date scanDate;

    /**
     * Starts false from this initializer, both for new objects and for copies rebuilt from a
     * Parcel.
     */
    @DatabaseField(columnName = "selected")
    private boolean selected=false;

    /**
     * Lets Android rebuild instances from a Parcel. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<MaskInfo> CREATOR=new Creator<MaskInfo>() {

        @Override
        public MaskInfo[] newArray(int size) {
            return new MaskInfo[size];
        }

        @Override
        public MaskInfo createFromParcel(Parcel in) {
            return new MaskInfo(in);
        }
    };
    /**
     * ORMLite and Jackson need this constructor, because they create the instance first and set
     * its fields afterwards.
     */
    public MaskInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long pid, an int serverId, two strings,
     * two ints, then two strings. Changing one side without the other shifts every later value.
     */
    public MaskInfo(Parcel in) {
        pid=in.readLong();
        serverId=in.readInt();
        imgUrl=in.readString();
        maskName=in.readString();
        baseTime=in.readInt();
        timeUser=in.readInt();
        effect=in.readString();
        barCode=in.readString();
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMaskName() {
        return maskName;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public int getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(int baseTime) {
        this.baseTime = baseTime;
    }

    public int getTimeUser() {
        return timeUser;
    }

    public void setTimeUser(int timeUser) {
        this.timeUser = timeUser;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public Date getScanDate() {
        return scanDate;
    }

    public void setScanDate(Date scanDate) {
        this.scanDate = scanDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "MaskInfo [pid=" + pid + ", serverId=" + serverId + ", imgUrl="
                + imgUrl + ", maskName=" + maskName + ", baseTime=" + baseTime
                + ", timeUser=" + timeUser + ", effect=" + effect
                + ", barCode=" + barCode + ", scanDate=" + scanDate + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no file descriptors.
        return 0;
    }

    /**
     * The order here fixes the order the Parcel constructor must read. scanDate and selected are
     * skipped.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(pid);
        out.writeInt(serverId);
        out.writeString(imgUrl);
        out.writeString(maskName);
        out.writeInt(baseTime);
        out.writeInt(timeUser);
        out.writeString(effect);
        out.writeString(barCode);
    }
}
