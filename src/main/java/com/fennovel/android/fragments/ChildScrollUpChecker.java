/*
 * Answers the refresh layout's question of whether the list can still scroll up.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.GeneralSwipeRefreshLayout;

final class ChildScrollUpChecker implements GeneralSwipeRefreshLayout.OnChildScrollUpListener {
    final BootstrapTabFragment fragment;

    ChildScrollUpChecker(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean canChildScrollUp() {
        // True if scrolling up is possible, no child is laid out, or the first child's top is
        // above the edge.
        return fragment.mRecyclerView.canScrollVertically(-1) || fragment.mRecyclerView.getChildAt(0) == null || fragment.mRecyclerView.getChildAt(0).getTop() < 0;
    }
}
