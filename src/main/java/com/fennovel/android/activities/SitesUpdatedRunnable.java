package com.fennovel.android.activities;

import com.fennovel.android.data.WhiteLabelHelper;

final class SitesUpdatedRunnable implements Runnable {
    SitesUpdatedRunnable(RebelSite siteVar) {
        s = siteVar;
    }

    public final void run() {
        if (!WhiteLabelHelper.isWhiteLabel(s)) s.openLastOwnSite();
    }

    final RebelSite s;
}
