/*
 * Puts a loaded drafts list into the fragment's adapter and hides every loading indicator, whether
 * or not any drafts came back.
 */
package com.fennovel.android.fragments;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// Show drafts to user
final class DraftsLoadedRunnable implements Runnable {
    final DraftsFragment fragment;
    final List drafts;
    DraftsLoadedRunnable(DraftsFragment draftsFragment, List draftsList) {
        this.fragment = draftsFragment;
        this.drafts = draftsList;
    }
    @Override
    public void run() {
        // With a refresh pending, results are appended and the pending flag cleared; otherwise the
        // list is replaced.
        if (drafts.size() != 0) {
            if (!fragment.pendingRefresh) {
                fragment.adapter.setData(drafts);
            }else{
                fragment.adapter.addItems(drafts);
                DraftsFragment.resetPendingRefresh(fragment);
            }
            fragment.mProgressBar.setVisibility(View.GONE);
            fragment.mTextviewLoading.setVisibility(View.GONE);
            fragment.mSwipeRefreshLayout.setRefreshing(false);
        }else{
            fragment.mProgressBar.setVisibility(View.GONE);
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            fragment.mTextviewLoading.setVisibility(View.GONE);
            // With no drafts and a refresh pending, only the flag is cleared and current items
            // stay; otherwise the adapter is emptied so drafts no longer present vanish, e.g. 3
            // shown become 0.
            if (fragment.pendingRefresh) {
                DraftsFragment.resetPendingRefresh(fragment);
            }else {
                fragment.adapter.setData(new ArrayList());
            }
        }
    }
}
