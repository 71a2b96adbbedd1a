/*
 * Negative-button handler for the delete-site dialog; its body is empty, so no site is deleted and
 * the dialog simply closes.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class DeleteSiteCancelListener implements DialogInterface.OnClickListener{
    final MySitesFragment.DeleteSiteDialogFragment dialog;
    DeleteSiteCancelListener(MySitesFragment.DeleteSiteDialogFragment deleteSiteDialogFragment){
        this.dialog = deleteSiteDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do
    }
}
