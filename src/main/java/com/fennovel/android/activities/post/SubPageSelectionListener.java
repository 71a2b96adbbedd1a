package com.fennovel.android.activities.post;

import android.content.DialogInterface;

import java.util.Enumeration;

final class SubPageSelectionListener implements DialogInterface.OnClickListener {
    final EditPostSiteSelector selector;

    SubPageSelectionListener(EditPostSiteSelector editPostSiteSelector) {
        this.selector = editPostSiteSelector;
    }

    /**
     * Collects every id in subpageKeys; the dialog button in which is not used. Each key must be
     * present in subpageIndexes, or intValue() fails on null.
     */
    public final void onClick(DialogInterface dialog, int which) {
        int i = 0;
        int[] subpageIds = new int[this.selector.subpageKeys.size()];
        Enumeration<String> e1 = this.selector.subpageKeys.keys();
        while (e1.hasMoreElements()) {
            subpageIds[i] = this.selector.subpageIndexes.get(e1.nextElement()).intValue();
            i++;
        }
        // The selection is stored before the site refresh is requested.
        this.selector.host.setSelectedSubpages(subpageIds);
        this.selector.host.refreshSite(this.selector.siteId);
    }
}
