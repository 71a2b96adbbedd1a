/*
 * Checked exception that carries only a message string, with no cause attached.
 */
package com.fennovel.android.exceptions;

public class CachedStringDownloadException extends Exception {
	private static final long serialVersionUID = 4966415858119978479L;

	public CachedStringDownloadException(String msg) {
		super(msg);
	}
}
