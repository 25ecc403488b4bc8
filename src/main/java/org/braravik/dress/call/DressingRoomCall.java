/*
 * Callback contract through which a result is handed back as one string.
 */
package org.braravik.dress.call;

public interface DressingRoomCall {
	
	void callBackListener(String string);
	
}
