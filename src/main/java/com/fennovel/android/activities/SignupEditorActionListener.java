package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class SignupEditorActionListener implements TextView.OnEditorActionListener {
    SignupEditorActionListener(Signup signupVar) {
        signup = signupVar;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == 2 || (keyEvent != null && keyEvent.getAction() == 0 && actionId == 0)) {
            signup.submitSignup();
            handled = true;
        }
        return handled;
    }

    final Signup signup;
}
