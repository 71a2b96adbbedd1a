/*
 * Receives the app version check result and shows RebelSite's update dialog with wowMessage and
 * updateMessage, only when a newer version exists and the upgrade is not forced.
 */
package com.fennovel.android.activities;

import com.fennovel.android.util.VersionUtils;

final class UpdateCheckListener implements VersionUtils.UpdateCheckCallback {
    final RebelSite site;

    UpdateCheckListener( RebelSite rebelSite ) {
        this.site = rebelSite;
    }

    @Override
    public final void updateChecked( boolean newVersionAvailable, boolean forceUpgrade, boolean wowMessage, String updateMessage ) {
        if( newVersionAvailable && !forceUpgrade ) {
            new RebelSite.UpdateDialog( wowMessage, updateMessage ).show( site.getFragmentManager(), "update_dialog" );
        }
    }

}
