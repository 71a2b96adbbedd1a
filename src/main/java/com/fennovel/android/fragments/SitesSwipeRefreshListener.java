/*
 * Starts a refresh of the user's sites from a swipe gesture.
 */
package com.fennovel.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fennovel.android.data.RebelUserInfo;

final class SitesSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    final MySitesFragment fragment;

    SitesSwipeRefreshListener(MySitesFragment mySitesFragment){
        this.fragment = mySitesFragment;
    }
    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly, then asks for the sites to be refreshed with the
        // activity as context.
        fragment.mSwipeRefreshLayout.setRefreshing(true);
        RebelUserInfo.refreshUserSites(fragment.getActivity());
    }
}
