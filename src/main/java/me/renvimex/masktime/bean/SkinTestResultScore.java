/*
 * Holds the score for one skin-test question. It is read from the JSON keys topicId and score,
 * stored in the SkinTestResultScore table, and passed between components as a Parcelable. The JSON
 * key topicId lands in the questionId column. Only questionId and score go through a Parcel; _id
 * is not written, so a rebuilt copy has _id 0.
 */
package me.renvimex.masktime.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "SkinTestResultScore")
public class SkinTestResultScore implements Parcelable{
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * The JSON calls this topicId, while the field and its column use questionId.
     */
    @JsonProperty("topicId")
    @DatabaseField(columnName = "questionId")
    private int questionId;
    @JsonProperty("score")
    @DatabaseField(columnName = "score")
    private float score;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "SkinTestResultScore [questionId=" + questionId + ", score="
                + score + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes an int and then a float. The Parcel constructor must read them in that same order, or
     * the score would be read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(questionId);
        out.writeFloat(score);
    }
    public static final Parcelable.Creator<SkinTestResultScore> CREATOR
            = new Parcelable.Creator<SkinTestResultScore>() {

        @Override
        public SkinTestResultScore[] newArray(int size) {
            return new SkinTestResultScore[size];
        }

        @Override
        public SkinTestResultScore createFromParcel(Parcel in) {
            return new SkinTestResultScore(in);
        }
    };
    /**
     * Reads questionId and then score, to match writeToParcel.
     */
    public SkinTestResultScore(Parcel in) {
        questionId=in.readInt();
        score=in.readFloat();
    }
    /**
     * ORMLite and Jackson need this no-argument constructor to create instances.
     */
    public SkinTestResultScore() {
    }
}
