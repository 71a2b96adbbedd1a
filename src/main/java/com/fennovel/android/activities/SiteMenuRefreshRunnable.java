/*
 * Sets menu item visibility on the site screen once its options menu exists. Items are shown when
 * the user follows the site or has admin permission, and hidden otherwise. With no menu yet it
 * does nothing, and any NullPointerException is logged and swallowed.
 */
package com.fennovel.android.activities;

import com.crashlytics.android.Crashlytics;

final class SiteMenuRefreshRunnable implements Runnable {
    SiteMenuRefreshRunnable(RebelSite siteVar) {
        s = siteVar;
    }

    public final void run() {
        try {
            if (s.userFollowsSite && s.optionsMenu != null) {
                s.updateMenuVisibility(true);
            } else if (s.optionsMenu != null) {
                if (s.hasAdminPermission) {
                    s.updateMenuVisibility(true);
                } else {
                    s.updateMenuVisibility(false);
                }
            }
        } catch (NullPointerException e) {
            Crashlytics.log(e.getMessage());
            // ignore
        }
    }

    final RebelSite s;
}
