/*
 * Confirm button handler for the delete-post dialog: it asks the dialog's fragment to remove the
 * post at the position the dialog holds.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class DeletePostConfirmListener implements DialogInterface.OnClickListener {
    final BootstrapTabFragment.DeletePostDialog dialog;

    DeletePostConfirmListener(BootstrapTabFragment.DeletePostDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.fragment.removePost(dialog.position);
    }
}
