/*
 * Wraps one page of mask results. BaseResult supplies the shared fields, total maps to maskTotal,
 * and pageNum maps to pageNum. The maskDetail array maps to maskDetails, with each element bound
 * as a MaskDetail.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import me.renvimex.masktime.network.result.BaseResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskListResult extends BaseResult {

    @JsonProperty("total")
    private int maskTotal;

    /**
     * Stays null when the JSON has no maskDetail key. getMaskDetails returns this same array, so a
     * caller that changes its elements changes this result.
     */
    @JsonProperty("maskDetail")
    private MaskDetail[] maskDetails;

    @JsonProperty("pageNum")
    private int pageNum;

    public int getMaskTotal() {
        return maskTotal;
    }

    public void setMaskTotal(int maskTotal) {
        this.maskTotal = maskTotal;
    }

    public MaskDetail[] getMaskDetails() {
        return maskDetails;
    }

    public void setMaskDetails(MaskDetail[] maskDetails) {
        this.maskDetails = maskDetails;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing array instead of throwing.
        return "MaskListResult [maskTotal=" + maskTotal + ", maskDetails="
                + Arrays.toString(maskDetails) + ", pageNum=" + pageNum + "]";
    }

}
