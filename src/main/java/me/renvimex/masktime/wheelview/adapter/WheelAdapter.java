package me.renvimex.masktime.wheelview.adapter;

/**
 * Wheel title adapter.
 */
public interface WheelAdapter {
	
	/**
	 * @return 获取 指定位置的title
	 */
	public String getItem(int index);
	
	/**
	 * @return 获取 要显示的title个数
	 */
	public int getItemsCount();
	
	/**
	 * 获取title的最大长度
	 */
	public int getMaximumLength();

}
