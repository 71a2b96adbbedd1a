/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class EmailBlastException extends Exception {
	private static final long serialVersionUID = -2791981327618232318L;

	public EmailBlastException(String msg) {
		super(msg);
	}
}
