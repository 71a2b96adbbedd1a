/*
 * Binds the four views that FollowBaseFragment marks with @InjectView to views found by id in an
 * inflated layout, and clears them again. inject must run once that layout exists, and reset drops
 * every reference so the fragment no longer points at views.
 */
package com.fennovel.android.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.views.OffsetRecyclerView;

public class FollowBaseFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, FollowBaseFragment target, Object source) {
        // findRequiredView fails with a message naming the quoted field when the id is absent from
        // source, so a layout missing any of these ids fails here rather than later.
        target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mTextviewLoading = (TextView) finder.findRequiredView(source, R.id.textViewLoading, "field 'mTextviewLoading'");
        target.mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'");
        target.mRecyclerView = (OffsetRecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    }

    public static void reset(FollowBaseFragment target) {
        // After reset, any use of these fields before the next inject sees null.
        target.mProgressBar = null;
        target.mTextviewLoading = null;
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
