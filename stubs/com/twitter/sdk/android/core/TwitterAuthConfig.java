package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's consumer key/secret holder (not served by any registry).
 */
public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
