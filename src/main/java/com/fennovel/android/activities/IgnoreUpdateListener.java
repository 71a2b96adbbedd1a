/*
 * Update-dialog button handler that records the dialog's offered version as ignored through
 * VersionUtils, then dismisses the dialog.
 */
package com.fennovel.android.activities;

import android.content.DialogInterface;

import com.fennovel.android.util.VersionUtils;

final class IgnoreUpdateListener implements DialogInterface.OnClickListener{

	public IgnoreUpdateListener(RebelSite.UpdateDialog updateDialog) {
		dialog = updateDialog;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		VersionUtils.setIgnoredVersion(dialog.version);
		dialogInterface.dismiss();

	}

	private RebelSite.UpdateDialog dialog;

}
