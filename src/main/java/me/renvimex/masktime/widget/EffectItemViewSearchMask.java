/*
 * Compound layout that inflates a single image into itself from a layout resource; callers swap
 * the picture by drawable resource id.
 */
package me.renvimex.masktime.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import me.renvimex.masktime.R;

public class EffectItemViewSearchMask extends RelativeLayout {
    private ImageView mEffectItemImg;

    public EffectItemViewSearchMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEffectItemImg = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.view_item_mask_search_effect, this, true)
                .findViewById(R.id.iv_mask_search_item);
    }

    public void setItem(int imgId) {
        // Sets the background rather than the image source, so the drawable is stretched to the
        // view's bounds.
        mEffectItemImg.setBackgroundResource(imgId);
    }
}
