/*
 * Click listener that forwards any click to the signup screen's linkedinSignupButton handler.
 */
package com.fennovel.android.activities;

import android.view.View;

final class LinkedinSignupClickListener implements View.OnClickListener {
    LinkedinSignupClickListener(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.linkedinSignupButton();
    }

    final Signup signup;
}
