package com.fennovel.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the profile reloads the selected tab. The tab reports the end through
 * onRefreshFinished, which stops the spinner.
 */
final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProfilePagerFragment fragment;

    ProfileRefreshListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.mSwipeRefreshLayout.setRefreshing(true);
        Fragment tab = (Fragment) fragment.pagerAdapter.instantiateItem(fragment.mViewPager,
                fragment.mViewPager.getCurrentItem());
        if (tab instanceof ProfilePagerFragment.ProfileTabFragment) {
            ((ProfilePagerFragment.ProfileTabFragment) tab).onRefresh();
        } else {
            fragment.mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
