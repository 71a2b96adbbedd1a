/*
 * Click handler for the login screen that forwards every click to Login.clickOnLoginButton,
 * whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
    final Login login;

    LoginButtonClickListener( Login activity ) {
        this.login = activity;
    }

    @Override
    public final void onClick( View v ) {
        login.clickOnLoginButton();
    }

}
