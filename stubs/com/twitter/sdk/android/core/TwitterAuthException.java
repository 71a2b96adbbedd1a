package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's sign-in/authorization failure (not served by any registry).
 */
public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String message) {
        super(message);
    }
}
