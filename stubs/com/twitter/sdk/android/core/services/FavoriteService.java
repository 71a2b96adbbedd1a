package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.models.Tweet;

/**
 * Stand-in for Twitter Kit's favorites endpoints (not served by any registry): there is no Twitter
 * server behind it, so every call reports a TwitterApiException to its callback.
 */
public class FavoriteService {
    public void create(Long id, Boolean includeEntities, Callback<Tweet> cb) {
        cb.failure(new TwitterApiException(StatusesService.NO_SERVER, null));
    }

    public void destroy(Long id, Boolean includeEntities, Callback<Tweet> cb) {
        cb.failure(new TwitterApiException(StatusesService.NO_SERVER, null));
    }
}
