/*
 * Click handler for the login screen that forwards every click to Login.facebookLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener {
    final Login login;

    FacebookLoginClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View v ) {
        login.facebookLoginButton();
    }

}
