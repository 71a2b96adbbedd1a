/*
 * Click listener that forwards any click on its view to the signup screen's changeToLogin.
 */
package com.fennovel.android.activities;

import android.view.View;

final class ChangeToLoginClickListener implements View.OnClickListener {
    ChangeToLoginClickListener(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.changeToLogin();
    }

    final Signup signup;
}
