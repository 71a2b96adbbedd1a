/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class NotificationException extends Exception {
	private static final long serialVersionUID = -9044468175487697875L;
	
	public NotificationException(String msg) {
		super(msg);
	}
}
