/*
 * Submits the signup form when the keyboard sends Go. It also submits when Enter arrives as
 * IME_NULL with a key-down event; requiring key-down keeps one Enter press from submitting twice.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SignupEditorActionListener implements TextView.OnEditorActionListener {
    SignupEditorActionListener(Signup signupVar) {
        signup = signupVar;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL)) {
            signup.submitSignup();
            handled = true;
        }
        return handled;
    }

    final Signup signup;
}
