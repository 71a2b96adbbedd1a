/*
 * Parses the reply of either native login call: a code, a message, a token and the user and site
 * ids, from userid and siteid.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NativeLoginResponse {

	@Expose
	public int code;

	@Expose
	public String message;

	@Expose
	public String token;

	@Expose
	@SerializedName("userid")
	public int userId;

	@Expose
	@SerializedName("siteid")
	public int siteId;
}
