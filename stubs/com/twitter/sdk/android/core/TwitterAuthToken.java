package com.twitter.sdk.android.core;

/**
 * Stand-in for a Twitter OAuth token and its secret (not served by any registry).
 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
