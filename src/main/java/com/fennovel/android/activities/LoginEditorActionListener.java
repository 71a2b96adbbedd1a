/*
 * Editor action listener that submits the login form through Login.attemptLogin when the keyboard
 * action matches.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final Login login;

    LoginEditorActionListener( Login login ) {
        this.login = login;
    }

    @Override
    public final boolean onEditorAction( TextView textView, int id, KeyEvent keyEvent ) {
        // Fires on the IME Go action, or on a hardware Enter, which arrives as IME_NULL with a key
        // event; checking ACTION_DOWN keeps one press from logging in twice.
        if( id == EditorInfo.IME_ACTION_GO || ( keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && id == EditorInfo.IME_NULL ) ) {
            login.attemptLogin();
            return true;
        }
        return false;
    }

}
