/*
 * Checked exception built from a message string alone, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class LoginException extends Exception {
	private static final long serialVersionUID = -2722788230968527182L;

	public LoginException(String msg) {
		super(msg);
	}
}
