/*
 * Click handler for the login screen that forwards every click to Login.instagramLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class InstagramLoginClickListener implements View.OnClickListener {
    final Login login;

    InstagramLoginClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View v ) {
        login.instagramLoginButton();
    }

}
