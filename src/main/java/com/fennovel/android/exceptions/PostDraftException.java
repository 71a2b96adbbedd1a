/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class PostDraftException extends Exception {
	private static final long serialVersionUID = 8080140749138177458L;

	public PostDraftException(String msg) {
		super(msg);
	}
}
