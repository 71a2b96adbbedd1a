/*
 * Negative-button handler for the logout dialog; its empty body means logout never starts and the
 * dialog just closes.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class LogoutCancelListener implements DialogInterface.OnClickListener{
    final LogoutDialogFragment fragment;
    LogoutCancelListener(LogoutDialogFragment logoutDialogFragment){
        this.fragment = logoutDialogFragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do
    }
}
