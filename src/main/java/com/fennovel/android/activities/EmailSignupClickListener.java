/*
 * Click listener that forwards any click to the signup screen's clickOnEmailButton.
 */
package com.fennovel.android.activities;

import android.view.View;

final class EmailSignupClickListener implements View.OnClickListener {
    EmailSignupClickListener(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.clickOnEmailButton();
    }

    final Signup signup;
}
