/*
 * Click handler that forwards every click to Login.skip, whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final Login login;

    SkipClickListener( Login login ) {
        this.login = login;
    }

    @Override
    public final void onClick( View view ) {
        login.skip();
    }

}
