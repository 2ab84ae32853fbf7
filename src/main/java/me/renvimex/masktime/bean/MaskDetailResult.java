/*
 * Wraps the server's mask detail response. BaseResult supplies the shared fields, and the JSON
 * object under maskInfo is bound into a MaskDetail. Unknown keys are ignored.
 */
package me.renvimex.masktime.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.masktime.network.result.BaseResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaskDetailResult extends BaseResult {

    /**
     * Stays null when the response has no maskInfo key.
     */
    @JsonProperty("maskInfo")
    private MaskDetail maskDetial;


    public MaskDetail getMaskDetial() {
        return maskDetial;
    }

    public void setMaskDetial(MaskDetail maskDetial) {
        this.maskDetial = maskDetial;
    }

    @Override
    public String toString() {
        return "MaskDetialResult [maskDetial=" + maskDetial + "]";
    }

}
