/*
 * First stage of the native Twitter sign-in. Once the Twitter SDK returns a session, it replaces
 * any open progress dialog with a loading dialog. It then sends the session's token and secret to
 * the core service. TwitterNativeLoginCallback2 handles the reply and dismisses that dialog. On
 * SDK failure it stops the signup screen's Twitter login and logs out of Twitter.
 */
package com.fennovel.android.activities;

import android.app.ProgressDialog;

import com.fennovel.android.R;
import com.fennovel.android.api.core.TwitterSSORequest;
import com.fennovel.android.util.TweetNativeHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterSessionCallback extends Callback<TwitterSession> {

	public TwitterSessionCallback(Signup signup) {
		this.signup = signup;
	}

	@Override
	public void success(Result<TwitterSession> result) {
		TwitterSession session = result.data;
		if (signup.progressDialog != null) {
			signup.progressDialog.dismiss();
		}
		signup.progressDialog = ProgressDialog.show(signup.activity, signup.getString(R.string.loading), signup.getString(R.string.loading));
		TwitterAuthToken authToken = session.getAuthToken();
		TwitterSSORequest sso = new TwitterSSORequest(authToken.token, authToken.secret);
		signup.coreServices.twitterNativeLogin(sso, new TwitterNativeLoginCallback2(this));
	}

	@Override
	public void failure(TwitterException e) {
		signup.stopTwitterLogin();
		TweetNativeHelper.logout();
	}

	final Signup signup;
}
