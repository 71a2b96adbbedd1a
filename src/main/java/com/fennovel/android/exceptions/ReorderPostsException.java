/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class ReorderPostsException extends Exception {
	private static final long serialVersionUID = -7678593503729357020L;
	
	public ReorderPostsException(String msg) {
		super(msg);
	}

}
