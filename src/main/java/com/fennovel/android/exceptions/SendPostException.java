/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class SendPostException extends Exception {
	private static final long serialVersionUID = 1716713344434763774L;
	
	public SendPostException(String msg) {
		super(msg);
	}
}
