/*
 * Handles the subscribe button of the alert dialog by starting the dialog's subscription task.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;

// Alert dialog subscribe listener
final class AlertSubscribeClickListener implements DialogInterface.OnClickListener{
    final GetAlertDialogFragmet dialogFragment;
    AlertSubscribeClickListener(GetAlertDialogFragmet alertDialogFragmet){
        this.dialogFragment = alertDialogFragmet;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The email is read at the moment of the tap, so it is whatever was typed last; it goes to
        // the task with the dialog's site id and the current user id.
        String email = dialogFragment.emailField.getText().toString();
        dialogFragment.new AlertSubscriptionAsync(email, dialogFragment.siteId, RebelUserInfo.getUserId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
