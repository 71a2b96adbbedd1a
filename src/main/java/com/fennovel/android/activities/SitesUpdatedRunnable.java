package com.fennovel.android.activities;

import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;

final class SitesUpdatedRunnable implements Runnable {
    SitesUpdatedRunnable(RebelSite siteVar) {
        s = siteVar;
    }

    public final void run() {
        // A site the user does not own (opened from a link or a search) stays on screen.
        if (!WhiteLabelHelper.isWhiteLabel(s) && (s.getSite() == null || RebelUserInfo.getUserRebelSitesIds().contains(s.siteId))) s.openLastOwnSite();
    }

    final RebelSite s;
}
