/*
 * Binds a DraftsFragment's views to its fields through a ButterKnife finder, and clears them
 * again. inject looks up the stage layout and spinner with findOptionalView, so they may stay
 * null, and looks up the rest with findRequiredView, whose label names the field or method in the
 * error raised when a view is missing. The follow button also gets a click listener that calls
 * toggleFollow on the target. reset nulls every field that inject sets, so the fragment keeps no
 * views once its layout is gone.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.fennovel.android.R;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;

public class DraftsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.DraftsFragment target, Object source) {
    target.mStageFunctions = (LinearLayout) finder.findOptionalView(source, R.id.stageFunctions);
    target.mStagesSpinner = (Spinner) finder.findOptionalView(source, R.id.stagesSpinner);
    View view;
    view = finder.findRequiredView(source, R.id.follow_section_button, "method 'toggleFollow'");
    target.mFollowSectionButton = (Button) view;
    // The listener captures the final target, so each click calls toggleFollow on the fragment
    // that was injected.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.toggleFollow();
        }
      });
    target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'");
    target.mPtRlv = (StaggeredGridView) finder.findRequiredView(source, R.id.pullStaggeredList, "field 'mPtRlv'");
    target.mTextviewLoading = (TextView) finder.findRequiredView(source, R.id.textViewLoading, "field 'mTextviewLoading'");
  }

  /**
   * Mirrors inject field for field; a field added to inject must also be nulled here.
   */
  public static void reset(com.fennovel.android.fragments.DraftsFragment target) {
    target.mStageFunctions = null;
    target.mStagesSpinner = null;
    target.mFollowSectionButton = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
    target.mPtRlv = null;
    target.mTextviewLoading = null;
  }
}
