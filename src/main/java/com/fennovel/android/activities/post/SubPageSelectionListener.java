package com.fennovel.android.activities.post;

import android.content.DialogInterface;

import java.util.Enumeration;

final class SubPageSelectionListener implements DialogInterface.OnClickListener {
    final EditPostSiteSelector selector;

    SubPageSelectionListener(EditPostSiteSelector editPostSiteSelector) {
        this.selector = editPostSiteSelector;
    }

    /**
     * Collects the id of every title in cache; the dialog button in which is not used. Each key must be
     * present in siteIdsByName, or intValue() fails on null.
     */
    public final void onClick(DialogInterface dialog, int which) {
        int i = 0;
        int[] subpageIds = new int[this.selector.cache.size()];
        Enumeration<String> e1 = this.selector.cache.keys();
        while (e1.hasMoreElements()) {
            subpageIds[i] = this.selector.siteIdsByName.get(e1.nextElement()).intValue();
            i++;
        }
        // The selection is stored before the site refresh is requested.
        this.selector.activity.setSelectedSubpages(subpageIds);
        this.selector.activity.refreshSite(this.selector.siteId);
    }
}
