/*
 * Only sets the site screen's subPagesChanged flag to true; this runnable never clears it.
 */
package com.fennovel.android.activities;

final class SubpagesUpdatedRunnable implements Runnable {
    SubpagesUpdatedRunnable(RebelSite siteVar) {
        s = siteVar;
    }

    public final void run() {
        s.subPagesChanged = true;
    }

    final RebelSite s;
}
