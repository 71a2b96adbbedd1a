package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's base exception (not served by any registry).
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
