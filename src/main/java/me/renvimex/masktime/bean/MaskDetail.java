/*
 * Describes one mask as the server returns it. Jackson binds it from keys such as positiveImage,
 * id, brand, maskName, effect, score, comment and use, and ignores unknown keys. The JSON key
 * comment holds a count, not text. Reads of score are clamped into the range 0 to 5.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskDetail  {

    @JsonProperty("positiveImage")
    private String maskCoverUrl;
    @JsonProperty("id")
    private int maskId;

    @JsonProperty("brand")
    private String brand;
    @JsonProperty("maskName")
    private String maskName;
    @JsonProperty("effect")
    private String effect;
    @JsonProperty("score")
    private float score;
    /**
     * The JSON key comment carries a number, which is stored here as a count of comments.
     */
    @JsonProperty("comment")
    private int commentCnt;
    @JsonProperty("use")
    private int userCnt;
    /**
     * Kept as the raw int from the JSON, and left out of toString.
     */
    @JsonProperty("isCollection")
    private int isCollection;

    public String getMaskCoverUrl() {
        return maskCoverUrl;
    }

    public void setMaskCoverUrl(String maskCoverUrl) {
        this.maskCoverUrl = maskCoverUrl;
    }


    public int getMaskId() {
        return maskId;
    }

    public void setMaskId(int maskId) {
        this.maskId = maskId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMaskName() {
        return maskName;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    /**
     * Clamps into 0 to 5 and writes the clamped value back into the field. A stored 7.5 becomes 5,
     * and -1 becomes 0, after the first read. setScore does not clamp, so toString shows the raw
     * value until this getter has run.
     */
    public float getScore() {
        score=score>5?5:score;
        score=score<0?0:score;
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public void setUserCnt(int userCnt) {
        this.userCnt = userCnt;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    @Override
    public String toString() {
        return "MaskDetial [maskCoverUrl=" + maskCoverUrl + ", maskId="
                + maskId + ", brand=" + brand + ", maskName=" + maskName
                + ", effect=" + effect + ", score=" + score + ", comment="
                + commentCnt + ", userCnt=" + userCnt + "]";
    }

}
