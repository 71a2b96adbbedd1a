/*
 * Deletes the draft at the dialog's stored position once the user confirms.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

// Delete draft confirm listener
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener{
    final DraftsFragment.DeleteDraftDialog dialog;
    ConfirmDialogClickListener(DraftsFragment.DeleteDraftDialog deleteDraftDialog) {
        this.dialog = deleteDraftDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Fragment type 1 sends the position to removeSavedDraft; any other type value goes to
        // removeSiteDraft instead.
        if (dialog.fragment.type == 1) {
            DraftsFragment.removeSavedDraft(dialog.fragment, dialog.position);
        }else{
            DraftsFragment.removeSiteDraft(dialog.fragment, dialog.position);
        }
    }
}
