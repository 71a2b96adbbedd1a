package com.fennovel.android.util;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Gets the fetched tweet and toggles its favorite: favorites it if the user has not, else removes
 * the favorite. The original callback gets the result of that second request.
 */
final class FavoriteCallback extends Callback<Tweet> {
	final TwitterApiClient apiClient;
	final long tweetId;
	final Callback<Tweet> originalCallback;

	FavoriteCallback(TwitterApiClient apiClient, long tweetId, Callback<Tweet> originalCallback) {
		this.apiClient = apiClient;
		this.tweetId = tweetId;
		this.originalCallback = originalCallback;
	}

	@Override
	public final void success(Result<Tweet> result) {
		if (result.data.favorited) {
			apiClient.getFavoriteService().destroy(tweetId, null, originalCallback);
		} else {
			apiClient.getFavoriteService().create(tweetId, null, originalCallback);
		}
	}

	@Override
	public final void failure(TwitterException e) {
		originalCallback.failure(e);
	}
}
