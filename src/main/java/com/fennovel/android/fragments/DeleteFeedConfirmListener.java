/*
 * Positive-button handler of the delete-feed dialog; it starts the owning fragment's
 * DeleteFeedTask with the dialog's feed type and id.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

import com.fennovel.android.util.AsyncTask;

final class DeleteFeedConfirmListener implements DialogInterface.OnClickListener {

	private final ContentandFeedsFragment.DeleteFeedDialogFragment dialog; 
	DeleteFeedConfirmListener(ContentandFeedsFragment.DeleteFeedDialogFragment dialog) {
		this.dialog = dialog;
	}
	@Override
    public final void onClick(DialogInterface dialog, int id) {
      
		// The inner task is created on the fragment instance and executed on
		// AsyncTask.THREAD_POOL_EXECUTOR, so the deletion does not run on the UI thread.
		this.dialog.fragment.new DeleteFeedTask(this.dialog.feedType, this.dialog.feedId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
