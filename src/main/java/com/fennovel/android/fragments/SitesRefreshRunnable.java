/*
 * Refreshes the sites adapter, or sets pendingRefresh when the fragment has no activity.
 */
package com.fennovel.android.fragments;

// Refresh list of sites
final class SitesRefreshRunnable implements Runnable{
    final MySitesFragment fragment;
    SitesRefreshRunnable(MySitesFragment mySitesFragment){
        this.fragment = mySitesFragment;
    }
    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            fragment.adapter.refreshSites();
        }else{
            fragment.pendingRefresh = true;
        }
    }
}
