/*
 * Favorites a tweet through TweetNativeHelper, parsing the stored id string to a long and passing
 * a TweetFavoriteCallback that holds this runnable.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.TweetNativeHelper;

final class FavoriteRunnable implements Runnable {
    final PermalinkFragment fragment;
    final String tweetId;

    FavoriteRunnable(PermalinkFragment fragment, String tweetId)
    {
        this.fragment = fragment;
        this.tweetId = tweetId;
    }

    public final void run()
    {
        TweetNativeHelper.favorite(Long.valueOf(Long.parseLong(tweetId)), new TweetFavoriteCallback(this));
    }
}
