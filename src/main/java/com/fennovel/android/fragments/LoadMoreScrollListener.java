/*
 * Starts loading the next page when the list is scrolled to its bottom.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.TabOnScrollListener;

final class LoadMoreScrollListener extends TabOnScrollListener {
    final BootstrapTabFragment fragment;

    LoadMoreScrollListener(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final void onScrolledBottom() {
        // While loadMore is set, further bottom hits start no new request.
        if (!fragment.loadMore) {
            fragment.loadMore = true;
            fragment.refreshData();
        }
    }
}
