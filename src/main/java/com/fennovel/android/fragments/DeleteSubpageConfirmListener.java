/*
 * Confirm button handler for the delete-subpage dialog: it starts a delete task for the dialog's
 * subpage and site ids on the thread-pool executor.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

import com.fennovel.android.util.AsyncTask;

final class DeleteSubpageConfirmListener implements DialogInterface.OnClickListener {
    final SubPagesConfigFragment.DeleteSubpageDialogFragment dialogFragment;

    DeleteSubpageConfirmListener(SubPagesConfigFragment.DeleteSubpageDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * The task is an inner class of the config fragment, so it is built through that fragment's
     * instance.
     */
    public final void onClick(DialogInterface dialog, int which) {
        (dialogFragment.subPagesConfigFragment. new DeleteSubpageTask(dialogFragment.subPageId, dialogFragment.siteId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
