/*
 * Starts logout when the user confirms, handing over a completion listener built from this one.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

import com.fennovel.android.data.RebelUserInfo;

final class LogoutConfirmListener implements DialogInterface.OnClickListener{
    final LogoutDialogFragment fragment;

    LogoutConfirmListener(LogoutDialogFragment logoutDialogFragment) {
        this.fragment = logoutDialogFragment;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The completion listener is created now, while the dialog still has its activity, which
        // it keeps for use after logout.
        RebelUserInfo.logoutUser(fragment.getActivity(), new LogoutCompletedListener(this));
    }
}
