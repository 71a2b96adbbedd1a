/*
 * Click handler that resumes the application's exception handling by calling
 * MyApp.continueException, whichever view was clicked.
 */
package com.fennovel.android.activities;

import android.view.View;

import com.fennovel.android.MyApp;

final class CrashContinueListener implements View.OnClickListener {
    final Crash activity;

    CrashContinueListener( Crash activity ) {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v ) {
        MyApp.continueException();
    }

}
