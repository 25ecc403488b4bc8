/*
 * Life-cycle contract for objects that are initialised, drawn, emptied of views and freed.
 */
package org.braravik.cartoonwo.utils;

public interface Screen {
	public void init();

	/**
	 * 绘图显示
	 */
	public void show();

	/**
	 * 移除所有的view
	 */
	public void removeAllView();

	/**
	 * 释放资源
	 */
	public void destroy();

}
