/*
 * Click listener that forwards any click to the signup screen's twitterSignupButton handler.
 */
package com.fennovel.android.activities;

import android.view.View;

final class TwitterSignupClickListener implements View.OnClickListener {
    TwitterSignupClickListener(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.twitterSignupButton();
    }

    final Signup signup;
}
