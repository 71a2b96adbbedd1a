/*
 * Keeps the fragment's current page index in step with the pager, updating it each time a page is
 * selected.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

final class WhoIsHerePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WhoIsHereFragment fragment;

    WhoIsHerePageChangeListener(WhoIsHereFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageSelected(int position) {
        fragment.currentPage = position;
    }
}
