/*
 * Process-wide static click and entry counters, all starting at zero. Nothing here increments or
 * reads them, so callers update the public fields directly and every class in the process sees the
 * same values.
 */
package com.ralmebex.utils;

/**
 * 使用统计工具类
 */
public class UsageStatistics {

	public static int sendButtonCount = 0;

	public static int cartoonMeButtonCount = 0;
	public static int cartoonMe_changeHeadCount = 0;
	public static int cartoonMe_cartoonYourselfCount = 0;

	public static int setBackButtonCount = 0;
	public static int setBack_photoBackButtonCount = 0;		//我的相册的按钮进入换背景的次数
	public static int setBack_selectLocalPhotoCount = 0;	//左下角本地相册进入换背景的次数

	public static int expressionButtonCount = 0;

	public static int editImageButtonCount = 0;

	//长按图片的次数
	public static int longPressImageCount = 0;

	//从dressingRoom切换，主界面按钮点击数
	public static int bottomHomeButtonCount =0;
	//从主界面跳到dressingRoom，次数点击数
	public static int bottomDressingButtonCount =0;
	//底部设置按钮点击数
	public static int bottomSetButtonCount = 0;

}
