/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class DeletePostException extends Exception {
	private static final long serialVersionUID = -7608999860119384771L;

	public DeletePostException(String msg) {
		super(msg);
	}
}
