/*
 * Binds the invite screen's views and click handlers onto an InviteFragment. inject looks up three
 * required views in the source and stores them in the fragment's fields, then attaches a listener
 * built around the fragment to each of the two share buttons. reset nulls those three fields
 * again.
 */
package com.fennovel.android.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class InviteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.InviteFragment target, Object source) {
    target.mProgressBar = (ProgressBar) finder.findRequiredView(source, R.id.invite_progress_bar, "field 'mProgressBar'");
    target.mEmptyLayout = (RelativeLayout) finder.findRequiredView(source, R.id.invite_empty_list, "field 'mEmptyLayout'");
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    View view;
    view = finder.findRequiredView(source, R.id.facebook_share, "method 'share'");
    view.setOnClickListener(
      new InviteShareClickListener(target)
    );
    view = finder.findRequiredView(source, R.id.twitter_share, "method 'share'");
    view.setOnClickListener(
      new InviteShareButtonListener(target)
    );
  }

  /**
   * Each share button keeps its own listener object, and both hold the fragment; reset does not
   * detach them, it only clears the three view fields.
   */
  public static void reset(com.fennovel.android.fragments.InviteFragment target) {
    target.mProgressBar = null;
    target.mEmptyLayout = null;
    target.mRecyclerView = null;
  }
}
