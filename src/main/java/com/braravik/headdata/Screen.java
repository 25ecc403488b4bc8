package com.braravik.headdata;

/**
 * Interface is the screen
 */
public interface Screen {
   /**
    * init the screen
    */
	public void init();
   /**
    * show the screen
    */
	public void show();
   /**
    * hide the screen
    */
	public void removeAllView();
   /**
    * destroy the screen
    */
	public void destroy();
}
