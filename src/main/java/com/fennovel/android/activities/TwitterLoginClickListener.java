/*
 * Click handler for the login screen that forwards every click to Login.twitterLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class TwitterLoginClickListener implements View.OnClickListener {
    final Login login;

    TwitterLoginClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View v ) {
        login.twitterLoginButton();
    }

}
