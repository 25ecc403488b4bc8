/*
 * Callback that receives the index of the page a scroll layout switched to.
 */
package com.ralmebex.course;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
