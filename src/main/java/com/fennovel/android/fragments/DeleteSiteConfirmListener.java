/*
 * Deletes a site in the background once the user confirms the delete-site dialog.
 */
package com.fennovel.android.fragments;

import android.content.DialogInterface;

import com.fennovel.android.util.AsyncTask;

final class DeleteSiteConfirmListener implements DialogInterface.OnClickListener{
    final MySitesFragment.DeleteSiteDialogFragment dialog;
    DeleteSiteConfirmListener(MySitesFragment.DeleteSiteDialogFragment deleteSiteDialogFragment){
        this.dialog = deleteSiteDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The list position goes to the task's constructor, while the site id is passed as its
        // execute argument.
        dialog.fragment.new DeleteSiteAsync(dialog.position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dialog.siteId);
    }
}
