/*
 * Declares a single callback method that takes one int argument.
 */
package com.miletra.ziko.tool;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
