package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Stand-in for Twitter Kit's statuses endpoints (not served by any registry): there is no Twitter
 * server behind it, so every call reports a TwitterApiException to its callback.
 */
public class StatusesService {
    static final String NO_SERVER = "No Twitter server behind this stand-in API client";

    public void show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities, Callback<Tweet> cb) {
        cb.failure(new TwitterApiException(NO_SERVER, null));
    }

    public void retweet(Long id, Boolean trimUser, Callback<Tweet> cb) {
        cb.failure(new TwitterApiException(NO_SERVER, null));
    }

    /** Deletes a tweet (e.g. the user's own retweet, to undo it). */
    public void destroy(Long id, Boolean trimUser, Callback<Tweet> cb) {
        cb.failure(new TwitterApiException(NO_SERVER, null));
    }
}
