/*
 * Public static mutable fields hold process-wide state, grouped by prefix: cartoonWo, cameraBack,
 * dressingRoomResource and payState. Any class can read or overwrite them, and they start as zero,
 * empty strings or null.
 */
package com.calnetec.util;

import com.braravik.headdata.DressingRoomResource;

public class Util {
	public static int cartoonWoState = 0;
	public static String cartoonWoGender = "";
	public static String cartoonWoImagePath = "";
	public static String cartoonWoOriginalImagePath = "";
	public static String cartoonwo_avaterImageId = "";
	public static int cartoonWoCompleteCode = 0;

	public static int cameraBackState = 0;
	public static String cameraBackImagePath = "";
	public static DressingRoomResource dressingRoomResource = null;

	public static int payState = 0;
}
