/*
 * Holds the integer result from the invite request, key result.
 */
package com.fennovel.android.api.community;

import com.google.gson.annotations.Expose;

public class InviteResponse {

	@Expose
	public int result;
}
