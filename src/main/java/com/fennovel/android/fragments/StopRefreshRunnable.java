package com.fennovel.android.fragments;

/**
 * Stops the profile's pull-to-refresh spinner on the UI thread.
 */
final class StopRefreshRunnable implements Runnable {
    final ProfilePagerFragment fragment;

    StopRefreshRunnable(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.mSwipeRefreshLayout.setRefreshing(false);
    }
}
