/*
 * Click handler for the login screen that forwards every click to Login.googleplusLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class GooglePlusLoginClickListener implements View.OnClickListener {
    final Login login;

    GooglePlusLoginClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View v ) {
        login.googleplusLoginButton();
    }

}
