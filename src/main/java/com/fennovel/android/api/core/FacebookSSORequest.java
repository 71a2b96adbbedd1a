/*
 * Request body for native Facebook login, sending the token under access_token.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookSSORequest {
	@Expose
	@SerializedName("access_token")
	public String accessToken;
	
	public FacebookSSORequest(String accessToken) {
		this.accessToken = accessToken;
	}
}
