/*
 * Tells the swipe-refresh layout whether the sites list can still scroll up.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.GeneralSwipeRefreshLayout;

final class SitesChildScrollListener implements GeneralSwipeRefreshLayout.OnChildScrollUpListener{
    final MySitesFragment fragment;
    SitesChildScrollListener(MySitesFragment mySitesFragment){
        this.fragment = mySitesFragment;
    }
    @Override
    public boolean canChildScrollUp() {
        // An empty adapter gives false so a pull can refresh an empty list; otherwise true unless
        // the first row sits exactly at the top, including while no child view is laid out.
        return fragment.adapter.getCount() > 0 && (
                (fragment.listView.getFirstVisiblePosition() > 0)
                        || fragment.listView.getChildAt(0) == null
                        || ( fragment.listView.getChildAt(0) != null && fragment.listView.getChildAt(0).getTop() < 0 )
        );
    }
}
