/*
 * Editor action listener that moves focus to the login screen's password field when the keyboard's
 * Next action is pressed; any other action returns false so default handling runs.
 */
package com.fennovel.android.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    final Login login;

    PasswordEditorActionListener( Login login ) {
        this.login = login;
    }

    @Override
    public final boolean onEditorAction( TextView textView, int id, KeyEvent keyEvent ) {
        if( id == EditorInfo.IME_ACTION_NEXT ) {
            login.passwordEditText.requestFocus();
            return true;
        }
        return false;
    }

}
