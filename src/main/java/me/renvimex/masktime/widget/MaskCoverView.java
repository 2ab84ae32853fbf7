/*
 * Cover image tile whose setItem treats two sentinel strings as bundled drawables; any other value
 * is passed through MaskTimeUtil.formatImgUrl and loaded asynchronously by Picasso, with the
 * default cover as placeholder.
 */
package me.renvimex.masktime.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import me.renvimex.masktime.R;
import me.renvimex.masktime.utils.MaskTimeUtil;
import me.renvimex.masktime.utils.MaskTimeUtil_;

public class MaskCoverView extends RelativeLayout {
    private ImageView ivMaskCover;
    private Context context;

    private MaskTimeUtil mUtils;

    public MaskCoverView(Context context) {
        super(context);
        this.context = context;
        // Shared MaskTimeUtil instance, used only to format image URLs.
        mUtils = MaskTimeUtil_.getInstance_(context);
        ivMaskCover = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.view_item_mask_cover, this, true)
                .findViewById(R.id.iv_mask_cover);
    }

    public void setItem(String imgUrl) {
        // The literal sentinel strings are matched first so they never reach the network loader.
        if ("DEFAULT_IMAGE_URL".equals(imgUrl)) {
            ivMaskCover.setImageResource(R.drawable.maskcover_default);
        } else if ("EFFECT_COMMON_IMG_URL".equals(imgUrl)) {
            ivMaskCover.setImageResource(R.drawable.maskcover_common);
        } else {
            // The placeholder shows until the formatted URL finishes loading.
            Picasso.with(context).load(mUtils.formatImgUrl(imgUrl)).placeholder(R.drawable.maskcover_default).into(ivMaskCover);
        }
    }
}
