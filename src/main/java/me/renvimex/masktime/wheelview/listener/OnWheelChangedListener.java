/*
 * Callback receiving a WheelView with its previous and new values.
 */
package me.renvimex.masktime.wheelview.listener;

import me.renvimex.masktime.wheelview.widget.WheelView;

public interface OnWheelChangedListener {

	public void onChanged(WheelView wheel, int oldValue, int newValue);

}
