/*
 * Routes at launch: when a user is logged in or the white label does not require login, it opens
 * RebelSite with force_load_river set, otherwise Login, both without a transition animation. It
 * finishes itself in both cases so it leaves the back stack.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.RMTracker;

/**
 * Entry point. Redirect to login if necessary otherwise redirect to main content.
 */
public class Start extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (RebelUserInfo.isUserLogged() || !WhiteLabelHelper.isLoginRequired()) {

            // The user id goes to the tracker only for a logged-in user, not for anonymous access.
            if (RebelUserInfo.isUserLogged()) {
                RMTracker.getInstance().trackUserId(String.valueOf(RebelUserInfo.getUserId()));
            }

            Intent intent = new Intent(this, RebelSite.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("force_load_river", true);

            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }
}
