/*
 * Negative-button handler for the delete-feed dialog; it performs no action, so the feed is left
 * untouched.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

final class DeleteFeedCancelListener implements DialogInterface.OnClickListener {
	
	private final ContentandFeedsFragment.DeleteFeedDialogFragment dialog;
	DeleteFeedCancelListener(ContentandFeedsFragment.DeleteFeedDialogFragment dialog) {
		this.dialog = dialog;
	}
	/**
	 * No deletion starts here; only DeleteFeedConfirmListener starts one.
	 */
	@Override
    public final void onClick(DialogInterface dialog, int id) {
        
    }

}
