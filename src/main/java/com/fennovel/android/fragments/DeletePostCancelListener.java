/*
 * Cancel button handler for the delete-post dialog; it takes no action, so the post stays in
 * place.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class DeletePostCancelListener implements DialogInterface.OnClickListener {
    final BootstrapTabFragment.DeletePostDialog dialog;

    DeletePostCancelListener(BootstrapTabFragment.DeletePostDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
