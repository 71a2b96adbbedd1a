/*
 * Request body for native Twitter login, holding the OAuth token and its secret.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TwitterSSORequest {

	/**
	 * No SerializedName, so both values are nested in the JSON under an object named oauthToken.
	 */
	@Expose
	public OAuthToken oauthToken;

	public TwitterSSORequest(String oauthToken, String oauthTokenSecret) {
		this.oauthToken = new OAuthToken(oauthToken, oauthTokenSecret);
	}


	/**
	 * The constructor above builds this pair from its two arguments, which Gson writes as
	 * oauth_token and oauth_token_secret.
	 */
	public class OAuthToken {

		@Expose
		@SerializedName("oauth_token")
		public String oauthToken;

		@Expose
		@SerializedName("oauth_token_secret")
		public String oauthTokenSecret;

		public OAuthToken(String oauthToken, String oauthTokenSecret) {
			this.oauthToken = oauthToken;
			this.oauthTokenSecret = oauthTokenSecret;
		}
	}
}
