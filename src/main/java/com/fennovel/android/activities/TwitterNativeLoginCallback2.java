/*
 * Handles the server's reply to the native Twitter sign-in that TwitterSessionCallback sends.
 * Whatever the outcome, it first stops the signup screen's Twitter login state. Code 0 stores the
 * returned token, main site id and user id, then opens RebelSite with justlogged. Code 1 opens
 * WebViewLogin on a login URL built from the token. Both codes close the progress dialog and
 * finish the signup screen. On failure it logs out of Twitter, reports the exception and closes
 * the dialog.
 */
package com.fennovel.android.activities;

import android.content.Intent;

import com.fennovel.android.api.core.NativeLoginResponse;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.TweetNativeHelper;
import com.fennovel.android.util.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

final class TwitterNativeLoginCallback2 extends Callback<NativeLoginResponse> {

	public TwitterNativeLoginCallback2(TwitterSessionCallback sessionCallback) {
		this.sessionCallback = sessionCallback;
	}

	@Override
	public void success(Result<NativeLoginResponse> result) {
		sessionCallback.signup.stopTwitterLogin();
		// Codes other than 0 and 1 match no case, so the signup screen stays open and the progress
		// dialog stays up.
		switch (result.data.code) {
			case 0:
				RebelUserInfo.setSessionId(result.data.token);
				RebelUserInfo.setMainSiteId(result.data.siteId);
				RebelUserInfo.setUserId(result.data.userId);

				if (sessionCallback.signup.progressDialog != null) {
					sessionCallback.signup.progressDialog.dismiss();
				}
				final Intent siteIntent = new Intent(sessionCallback.signup, RebelSite.class);
				siteIntent.putExtra("justlogged", true);
				sessionCallback.signup.startActivity(siteIntent);
				sessionCallback.signup.finish();
				break;

			case 1:
				String url = "https://www.site.example/core/users/mobile_login/twitter_native/<token>";
				// WebViewLogin reads this URL back from the loginurl extra.
				url = url.replace("<token>", result.data.token);
				if (sessionCallback.signup.progressDialog != null) {
					sessionCallback.signup.progressDialog.dismiss();
				}
				final Intent webLoginIntent = new Intent(sessionCallback.signup, WebViewLogin.class);
				webLoginIntent.putExtra("loginurl", url);
				sessionCallback.signup.startActivity(webLoginIntent);
				sessionCallback.signup.finish();
				break;
		}
	}

	@Override
	public void failure(TwitterException e) {
		sessionCallback.signup.stopTwitterLogin();
		TweetNativeHelper.logout();
		Utils.printOrSendException(e);
		if (sessionCallback.signup.progressDialog != null) {
			sessionCallback.signup.progressDialog.dismiss();
		}
	}

	private final TwitterSessionCallback sessionCallback;

}
