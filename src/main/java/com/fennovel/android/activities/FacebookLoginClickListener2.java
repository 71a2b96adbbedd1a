/*
 * Click listener that forwards any click to the signup screen's facebookLoginButton handler.
 */
package com.fennovel.android.activities;

import android.view.View;

final class FacebookLoginClickListener2 implements View.OnClickListener {
    FacebookLoginClickListener2(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.facebookLoginButton();
    }

    final Signup signup;
}
