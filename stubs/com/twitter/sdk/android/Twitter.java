package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Twitter Kit umbrella kit (not served by any registry): session access goes
 * through the TwitterCore kit passed to Fabric.with.
 */
public class Twitter extends Kit {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * The TwitterCore kit's session manager, or null when Fabric has no TwitterCore kit.
     */
    public static SessionManager<TwitterSession> getSessionManager() {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        return core == null ? null : core.getSessionManager();
    }

    public static void logOut() {
        SessionManager<TwitterSession> sessionManager = getSessionManager();
        if (sessionManager != null) {
            sessionManager.clearActiveSession();
        }
    }
}
