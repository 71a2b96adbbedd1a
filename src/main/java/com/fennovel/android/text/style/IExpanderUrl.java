/*
 * Callback a span exposes so its dialog can report visibility changes.
 */
package com.fennovel.android.text.style;

public interface IExpanderUrl {
	
	public void updateIsDialogVisible(boolean isVisible);

}
