/*
 * Callback told which item index was clicked on a WheelView.
 */
package me.renvimex.masktime.wheelview.listener;

import me.renvimex.masktime.wheelview.widget.WheelView;

public interface OnWheelClickedListener {
	
	public void onItemClicked(WheelView wheel, int itemIndex);
}
