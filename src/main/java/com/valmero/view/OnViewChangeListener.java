/*
 * Callback that reports a change through one int argument.
 */
package com.valmero.view;

public interface OnViewChangeListener {
	void OnViewChange(int view);

}
