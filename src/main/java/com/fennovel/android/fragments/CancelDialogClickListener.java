/*
 * Negative-button handler for the delete-draft dialog; its body is empty, so no draft is removed
 * and the dialog simply closes.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

// Delete draft cancel listener
final class CancelDialogClickListener implements DialogInterface.OnClickListener{
    final DraftsFragment.DeleteDraftDialog dialog;
    CancelDialogClickListener(DraftsFragment.DeleteDraftDialog deleteDraftDialog) {
        this.dialog = deleteDraftDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Do nothing
    }
}
