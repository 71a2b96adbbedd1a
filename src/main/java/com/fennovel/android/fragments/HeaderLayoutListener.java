package com.fennovel.android.fragments;

import android.os.Build;
import android.view.ViewTreeObserver;

/**
 * Passes the header's new height to the tabs after the next layout, then removes itself;
 * observeHeaderLayout adds a new one whenever the header may change.
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProfilePagerFragment fragment;

    HeaderLayoutListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onGlobalLayout() {
        ViewTreeObserver observer = fragment.mSlidingHeader.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from API 16; older releases have the old name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
        fragment.pagerAdapter.updateHeaderHeight(fragment.mSlidingHeader.getMeasuredHeight());
    }
}
