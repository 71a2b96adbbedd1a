package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's failed API call (not served by any registry); cause may be null.
 */
public class TwitterApiException extends TwitterException {
    public TwitterApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
