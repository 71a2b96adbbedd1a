/*
 * Update-dialog button handler that asks VersionUtils for an install intent, passing whether the
 * app came from the Play Store. It starts that intent from the dialog, then dismisses the dialog.
 */
package com.fennovel.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennovel.android.util.VersionUtils;

final class InstallUpdateListener implements DialogInterface.OnClickListener{

	public InstallUpdateListener(RebelSite.UpdateDialog updateDialog) {
		dialog = updateDialog;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		Intent intent = VersionUtils.getInstallIntent(dialog.getActivity(), dialog.installedFromPlayStore);
		dialog.startActivity(intent);
		dialogInterface.dismiss();
	}

	private RebelSite.UpdateDialog dialog;

}
