/*
 * Supplies views for wheel items by index, with a convertView for reuse, a view for empty slots,
 * and observer registration for data changes.
 */
package me.renvimex.masktime.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	public View getItem(int index, View convertView, ViewGroup parent);

	public int getItemsCount();
	
	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
