package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's sign-in client (not served by any registry): there is no Twitter
 * sign-in here, so every authorize() is reported to the callback as failed.
 */
public class TwitterAuthClient {
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterAuthException("Twitter sign-in is not available in this build"));
    }

    /**
     * authorize() starts no sign-in activity, so no result ever belongs to this client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
