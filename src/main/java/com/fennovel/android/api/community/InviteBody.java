/*
 * Request body for an app invite, serialized as an emails array.
 */
package com.fennovel.android.api.community;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class InviteBody {

	@Expose
	public ArrayList<String> emails = new ArrayList<String>();

	/**
	 * Puts exactly one address in the list, so each body built this way invites one address.
	 */
	public InviteBody(String email) {
		emails.add(email);
	}
}
