/*
 * Connects MyViewPager's scroll start and end events to the permalink's scroll view, which stays
 * frozen between the two calls.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.views.MyViewPager;

/**
 * Locks the page's vertical scrolling while the slideshow is dragged sideways.
 */
final class SlideshowScrollListener implements MyViewPager.OnScrollListener {
    final PermalinkFragment fragment;

    SlideshowScrollListener(PermalinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStarts() {
        // onScrollEnds turns it back on.
        fragment.view.scrollView.setScrollable(false);
    }

    @Override
    public final void onScrollEnds() {
        fragment.view.scrollView.setScrollable(true);
    }
}
