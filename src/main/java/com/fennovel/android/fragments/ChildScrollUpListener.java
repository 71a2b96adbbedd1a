package com.fennovel.android.fragments;

import com.fennovel.android.util.GeneralSwipeRefreshLayout;

/**
 * The header follows the selected tab's list, so a header moved up means the list is off its
 * top, and pull-to-refresh waits.
 */
final class ChildScrollUpListener implements GeneralSwipeRefreshLayout.OnChildScrollUpListener {
    final ProfilePagerFragment fragment;

    ChildScrollUpListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canChildScrollUp() {
        return fragment.mSlidingHeader.getTranslationY() < 0;
    }
}
