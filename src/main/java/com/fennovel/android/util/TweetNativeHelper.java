/*
 * Thin wrappers over Twitter Kit. favorite and retweet first fetch the tweet with the statuses
 * show call, then hand the result to FavoriteCallback or RetweetCallback together with the API
 * client or service and the caller's callback. If getApiClient throws IllegalStateException, the
 * error reaches the caller's callback as a TwitterAuthException instead of being thrown. logout
 * clears the active session when a session manager exists, then logs out of Twitter.
 */
package com.fennovel.android.util;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

/**
* This class is plain java client for twitter services
*/
public class TweetNativeHelper {
	public static void favorite(long tweetId, final Callback<Tweet> originalCallback) {
		try {
			TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient();
			twitterApiClient.getStatusesService().show(tweetId, null, true, true, new FavoriteCallback(twitterApiClient, tweetId, originalCallback));
		}
		catch (IllegalStateException e) {
			originalCallback.failure(new TwitterAuthException(e.getMessage()));
		}
	}

	public static void retweet(long tweetId, Callback<Tweet> originalCallback) {
		try {
			StatusesService service = TwitterCore.getInstance().getApiClient().getStatusesService();
			service.show(tweetId, null, true, true, new RetweetCallback(service, originalCallback, tweetId));
		}
		catch (IllegalStateException e) {
			originalCallback.failure(new TwitterAuthException(e.getMessage()));
		}
	}

	public static void logout() {
		// The session manager may be null, so the active session is only cleared when one exists;
		// Twitter.logOut still runs either way.
		SessionManager<TwitterSession> sessionManager = Twitter.getSessionManager();
		if (sessionManager != null) {
			sessionManager.clearActiveSession();
		}

		Twitter.logOut();
	}

}
