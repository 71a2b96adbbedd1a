/*
 * Starts a native retweet of the stored tweet id through TweetNativeHelper, parsing the id string
 * to a long and handing the result to a RetweetCallback.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.TweetNativeHelper;

final class RetweetRunnable implements Runnable {
    final PermalinkFragment fragment;
    final String tweetId;

    RetweetRunnable(PermalinkFragment fragment, String tweetId)
    {
        this.fragment = fragment;
        this.tweetId = tweetId;
    }

    public final void run()
    {
        TweetNativeHelper.retweet(Long.valueOf(Long.parseLong(tweetId)), new RetweetCallback(this));
    }
}
