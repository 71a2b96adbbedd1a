/*
 * Click handler for the login screen that forwards every click to Login.changeToLogin, whichever
 * view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class LoginChangeClickListener implements View.OnClickListener {
    final Login login;

    LoginChangeClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View view ) {
        login.changeToLogin();
    }

}
