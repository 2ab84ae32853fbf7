/*
 * Holds one user comment on a mask. Jackson fills it from the JSON keys face, account, score,
 * comment and create_time, and ignores unknown keys. The public type, sectionPosition and
 * listPosition fields carry no JSON annotation and are set by the constructors, so one class can
 * stand for every row kind in a list.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskComment {
    /**
     * Distinct codes 0, 1 and 2 stored in type, so list code can tell the three row kinds apart.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int LASTDATA = 2;
    public int type;
    public int sectionPosition;
    public int listPosition;
    @JsonProperty("face")
    private String userCoverUrl;
    @JsonProperty("account")
    private String userName;
    @JsonProperty("score")
    private float score;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("create_time")
    private String createTime;
    /**
     * Has no annotation, but Jackson can still bind it through the public getter and setter under
     * the property name commentCnt.
     */
    private int commentCnt;
    public MaskComment() {
        super();
    }

    /**
     * The sectionHeader argument is accepted but not stored. Only type is set, so both positions
     * stay 0 and every data field stays null or 0.
     */
    public MaskComment(int type, String sectionHeader){
        this.type = type;
    }
    /**
     * As with the two-argument form, sectionHeader is dropped. Only type and the two positions are
     * kept.
     */
    public MaskComment(int type, String sectionHeader,int sectionPosition, int listPosition){
        this.type = type;
        this.sectionPosition = sectionPosition;
        this.listPosition = listPosition;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getUserCoverUrl() {
        return userCoverUrl;
    }

    public void setUserCoverUrl(String userCoverUrl) {
        this.userCoverUrl = userCoverUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "MaskComment [userCoverUrl=" + userCoverUrl + ", userName="
                + userName + ", score=" + score + ", comment=" + comment
                + ", createTime=" + createTime + "]";
    }

}
