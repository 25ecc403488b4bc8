package org.braravik.cartoonwo;

/**
 * Base64 text of image bytes for the upload XML, on one line (no line breaks).
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
