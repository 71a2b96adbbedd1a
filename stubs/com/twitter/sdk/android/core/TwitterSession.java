package com.twitter.sdk.android.core;

/**
 * Stand-in for a signed-in Twitter user's session (not served by any registry).
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
