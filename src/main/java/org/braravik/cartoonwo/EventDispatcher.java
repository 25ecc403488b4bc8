/*
 * Maps each event name to one Function and runs it when that name is dispatched.
 */
package org.braravik.cartoonwo;

import java.util.Hashtable;

import org.braravik.cartoonwo.utils.Screen;

public class EventDispatcher implements IEventDispatcher, Screen {
	
	public EventDispatcher(){
	}
	
	/**
	 * destroy() sets this to null, so the dispatcher cannot be reused afterwards.
	 */
	public Hashtable<String, Function> function = new Hashtable<String, Function>();

	/**
	 * A later listener for the same name replaces the earlier one; Hashtable rejects null, so a
	 * null name or function throws.
	 */
	@Override
	public void addEventListener(String evtStr, Function fun) {
		if(!function.containsKey(evtStr)) {
			function.put(evtStr, fun);
		} else {
			function.remove(evtStr);
			function.put(evtStr, fun);
		}
	}

	/**
	 * Removes by name alone; fun is never compared.
	 */
	@Override
	public void removeEventListener(String evtStr, Function fun) {
		if(function.containsKey(evtStr) ) {
			function.remove(evtStr);
		}
	}

	/**
	 * Unregistered names are ignored; the listener runs on the caller's thread.
	 */
	@Override
	public void dispatchEvent(String evtStr) {
		if(function.containsKey(evtStr) ) {
			function.get(evtStr).work();
		}
	}
	
	public void show() {
	}
	
	public void init() {
	}
	
	public void removeAllView() {
	}
	
	public void destroy() {
		if (null != function){
			function.clear();
		}
		function = null;
	}
	
}
