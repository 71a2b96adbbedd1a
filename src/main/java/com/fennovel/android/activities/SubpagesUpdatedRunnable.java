package com.fennovel.android.activities;

final class SubpagesUpdatedRunnable implements Runnable {
    SubpagesUpdatedRunnable(RebelSite siteVar) {
        s = siteVar;
    }

    public final void run() {
        s.setUpNair();
    }

    final RebelSite s;
}
