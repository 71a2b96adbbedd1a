/*
 * Binds RiverBaseFragment's five view fields to views found by id in a source, and wires the
 * new_posts view's clicks to the target's clickOnNewPost. Each lookup uses findRequiredView, which
 * fails when the id is absent. reset nulls the same five fields.
 */
package com.fennovel.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class RiverBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.RiverBaseFragment target, Object source) {
    target.mProgressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mRecyclerView = (com.fennovel.android.views.OffsetRecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mTextviewLoading = (android.widget.TextView) finder.findRequiredView(source, R.id.textViewLoading, "field 'mTextviewLoading'");
    View view;
    // One lookup serves both a field and a click method, so the message names both.
    view = finder.findRequiredView(source, R.id.new_posts, "field 'mNewPostsView' and method 'clickOnNewPost'");
    target.mNewPostsView = (android.widget.TextView) view;
    // The listener holds the final target, and reset does not remove it from the view.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onClick(android.view.View view) {
          target.clickOnNewPost(view);
        }
      });
    target.mSwipeRefreshLayout = (com.fennovel.android.util.GeneralSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'");
  }

  public static void reset(com.fennovel.android.fragments.RiverBaseFragment target) {
    target.mProgressBar = null;
    target.mRecyclerView = null;
    target.mTextviewLoading = null;
    target.mNewPostsView = null;
    target.mSwipeRefreshLayout = null;
  }
}
