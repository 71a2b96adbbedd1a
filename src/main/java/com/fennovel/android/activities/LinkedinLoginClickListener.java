/*
 * Click handler for the login screen that forwards every click to Login.linkedinLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class LinkedinLoginClickListener implements View.OnClickListener {
    final Login login;

    LinkedinLoginClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View v ) {
        login.linkedinLoginButton();
    }
}
