/*
 * Contract for registering, removing and firing named Function callbacks.
 */
package org.braravik.cartoonwo;

interface IEventDispatcher {
	void addEventListener(String evtStr, Function fun);
	
	void removeEventListener(String evtStr, Function fun);
	
	void dispatchEvent(String evtStr);
}
