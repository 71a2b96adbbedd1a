package com.fennovel.android.util;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

/**
 * Gets the fetched tweet and retweets it unless the user already has; an already retweeted tweet
 * goes to the original callback as it is.
 */
final class RetweetCallback extends Callback<Tweet> {
	final StatusesService service;
	final Callback<Tweet> originalCallback;
	final long tweetId;

	RetweetCallback(StatusesService service, Callback<Tweet> originalCallback, long tweetId) {
		this.service = service;
		this.originalCallback = originalCallback;
		this.tweetId = tweetId;
	}

	@Override
	public final void success(Result<Tweet> result) {
		if (result.data.retweeted) {
			originalCallback.success(result);
		} else {
			service.retweet(tweetId, null, originalCallback);
		}
	}

	@Override
	public final void failure(TwitterException e) {
		originalCallback.failure(e);
	}
}
