/*
 * Callback pair marking when a WheelView's scrolling starts and finishes.
 */
package me.renvimex.masktime.wheelview.listener;

import me.renvimex.masktime.wheelview.widget.WheelView;

public interface OnWheelScrollListener {

	public void onScrollingStarted(WheelView wheel);

	public void onScrollingFinished(WheelView wheel);
}
