package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Twitter Kit's core kit (not served by any registry): found through Fabric, it
 * hands out the session manager and an API client that has no Twitter server behind it.
 */
public class TwitterCore extends Kit {
    private final TwitterAuthConfig authConfig;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        @Override
        public void clearActiveSession() {
            // TwitterAuthClient signs nobody in here, so no session is ever held to be cleared.
        }
    };

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * @throws IllegalStateException when no TwitterCore kit was passed to Fabric.with
     */
    public static TwitterCore getInstance() {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        if (core == null) {
            throw new IllegalStateException("Must start Fabric with a TwitterCore kit before calling getInstance()");
        }
        return core;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient();
    }
}
