/*
 * Wraps a single TextView inflated from its own layout; setItem replaces the shown text.
 */
package me.renvimex.masktime.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.renvimex.masktime.R;

public class RoundCornerTextView extends RelativeLayout {
    private TextView tv;

    public RoundCornerTextView(Context context) {
        super(context);
        // Attaching with true makes the inflated layout a child of this view, so findViewById
        // finds the TextView within it.
        tv = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.view_item_round_corner_text_view, this, true)
                .findViewById(R.id.tv);
    }

    public void setItem(String text) {
        this.tv.setText(text);
    }
}
