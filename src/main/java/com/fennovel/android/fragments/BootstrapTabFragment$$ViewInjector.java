/*
 * Binds the five views of BootstrapTabFragment's layout to its fields, and clears them again.
 * inject looks up each view by id in source through the ButterKnife finder, casts it to the
 * field's type and assigns it. findRequiredView fails if the id is absent, and its message quotes
 * the description passed in. reset sets the same five fields to null, so it pairs with inject when
 * the view is torn down.
 */
package com.fennovel.android.fragments;

import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.views.OffsetRecyclerView;
import com.fennovel.android.views.PromoBannerView;

public class BootstrapTabFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final BootstrapTabFragment target, Object source) {
    target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mTextviewLoading = (TextView) finder.findRequiredView(source, R.id.textViewLoading, "field 'mTextviewLoading'");
    target.mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'");
    target.mRecyclerView = (OffsetRecyclerView) finder.findRequiredView(source, R.id.bootstrap_recycler_view, "field 'mRecyclerView'");
    target.mPromoBanner = (PromoBannerView) finder.findRequiredView(source, R.id.promo_banner_front, "field 'mPromoBanner'");
  }

  /**
   * Only the fields are nulled here. The views themselves are not touched.
   */
  public static void reset(BootstrapTabFragment target) {
    target.mProgressBar = null;
    target.mTextviewLoading = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mPromoBanner = null;
  }
}
