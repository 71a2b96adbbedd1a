/*
 * Handles a pull-to-refresh: it shows the spinner, flags the next load as a first load and asks
 * the fragment to refresh its data.
 */
package com.fennovel.android.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BootstrapTabFragment fragment;

    RefreshListener(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final void onRefresh() {
        fragment.mSwipeRefreshLayout.setRefreshing(true);
        fragment.firstLoad = true;
        fragment.refreshData();
    }
}
