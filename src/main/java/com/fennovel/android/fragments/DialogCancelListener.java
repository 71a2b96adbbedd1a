/*
 * Closes the alert dialog through cancel() rather than dismiss(), so any cancel listener set on
 * that dialog runs as well.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

// Cancel dialog
final class DialogCancelListener implements DialogInterface.OnClickListener{
    final GetAlertDialogFragmet dialogFragment;
    DialogCancelListener(GetAlertDialogFragmet alertDialogFragmet){
        this.dialogFragment = alertDialogFragmet;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogFragment.getDialog().cancel();
    }
}
