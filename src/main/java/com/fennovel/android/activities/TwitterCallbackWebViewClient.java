/*
 * Web view client for the Twitter web sign-in. When the page goes to the app callback scheme
 * (matched case-insensitively), it copies the oauth_verifier query parameter into the activity's
 * launch intent. It then returns that intent as RESULT_OK and finishes. Any other URL returns
 * false, so the web view loads it normally.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TwitterCallbackWebViewClient extends WebViewClient{

	public TwitterCallbackWebViewClient(TwitterWebActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String callbackPrefix = "twitter-app-callback:///";
		if (url.regionMatches(true, 0, callbackPrefix, 0, callbackPrefix.length())){
			Uri uri = Uri.parse(url);
			Log.e("twitter", "W2.- TwitterWebActivity shouldOverrideUrlLoading");
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			activity.launchIntent.putExtra("oauth_verifier", oauthVerifier);
			activity.setResult(Activity.RESULT_OK, activity.launchIntent);
			activity.finish();
			return true;
		} else {
			return false;
		}
	}

	TwitterWebActivity activity;

}
