/*
 * Image tile that formats a URL through MaskTimeUtil and loads it with Picasso into an inflated
 * ImageView, showing the default cover until loading completes.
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

public class SearchFragmentImageView extends RelativeLayout {
    private ImageView ivMaskCover;

    private MaskTimeUtil mUtils;
    private Context context;

    public SearchFragmentImageView(Context context) {
        super(context);
        this.context = context;
        mUtils = MaskTimeUtil_.getInstance_(context);
        ivMaskCover = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.view_item_search_image_view, this, true)
                .findViewById(R.id.img_view);
    }

    public void setItem(String imgUrl) {
        // No sentinel strings are checked here, unlike MaskCoverView, so every value goes through
        // formatImgUrl and the network loader.
        Picasso.with(context).load(mUtils.formatImgUrl(imgUrl))
                .placeholder(R.drawable.maskcover_default).into(ivMaskCover);
    }


}
