/*
 * Cancel button handler for the delete-subpage dialog; it takes no action, so no delete task
 * starts and the subpage stays.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class DeleteSubpageCancelListener implements DialogInterface.OnClickListener {
    final SubPagesConfigFragment.DeleteSubpageDialogFragment dialogFragment;

    DeleteSubpageCancelListener(SubPagesConfigFragment.DeleteSubpageDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
