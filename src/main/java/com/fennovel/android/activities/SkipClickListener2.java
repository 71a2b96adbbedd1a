/*
 * Click listener that forwards any click to the signup screen's skip method.
 */
package com.fennovel.android.activities;

import android.view.View;

final class SkipClickListener2 implements View.OnClickListener {
    SkipClickListener2(Signup signupVar) {
        signup = signupVar;
    }

    public final void onClick(View v) {
        signup.skip();
    }

    final Signup signup;
}
