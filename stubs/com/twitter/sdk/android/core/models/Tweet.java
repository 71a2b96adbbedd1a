package com.twitter.sdk.android.core.models;

/**
 * Stand-in for Twitter Kit's tweet model (not served by any registry): the id and the current
 * user's favorite/retweet flags.
 */
public class Tweet {
    public long id;
    public boolean favorited;
    public boolean retweeted;
}
