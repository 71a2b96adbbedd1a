package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's session store (not served by any registry).
 */
public interface SessionManager<T> {
    void clearActiveSession();
}
