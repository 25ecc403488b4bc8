/*
 * Callback type with one no-argument work() method that dispatchers invoke.
 */
package org.braravik.cartoonwo;

public abstract class Function {
	/**
	 * 响应函数
	 */
	public abstract void work();
}
