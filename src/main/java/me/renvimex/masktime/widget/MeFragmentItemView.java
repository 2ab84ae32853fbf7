/*
 * One list row: inflates a layout holding an icon, a text label, a new-message badge and a right
 * arrow. setItem fills the icon and label from resource ids, and the badge and arrow ImageViews
 * are handed out for callers to change directly.
 */
package me.renvimex.masktime.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.renvimex.masktime.R;

public class MeFragmentItemView extends LinearLayout {
    private ImageView ivImg;
    private ImageView ivNewMsg;
    private ImageView ivRightArrow;
    private TextView tvContent;

    public MeFragmentItemView(Context context) {
        super(context);

        // Passing true attaches the inflated layout to this view, so the returned view is this row
        // and the lookups search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_me_fragment_item, this, true);
        ivImg = (ImageView) view.findViewById(R.id.iv_img);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        ivNewMsg = (ImageView) view.findViewById(R.id.iv_new_msg);
        ivRightArrow = (ImageView) view.findViewById(R.id.iv_to_next_activity);
    }

    /**
     * text is a string resource id; TextView resolves it, and an id that is not a string resource
     * throws Resources.NotFoundException.
     */
    public void setItem(int imgResource, int text) {
        ivImg.setImageResource(imgResource);
        tvContent.setText(text);
    }

    public ImageView getNewMsgView() {
        return ivNewMsg;
    }

    public ImageView getRightArrow() {
        return ivRightArrow;
    }
}
