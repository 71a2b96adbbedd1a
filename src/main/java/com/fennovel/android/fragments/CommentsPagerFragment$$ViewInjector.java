/*
 * Binds the comments_pager view of an inflated layout to CommentsPagerFragment.mViewPager for
 * ButterKnife, and reset clears that field again.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class CommentsPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentsPagerFragment target, Object source) {
    View view;
    // The string names the field in the error ButterKnife raises if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.comments_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(CommentsPagerFragment target) {
    target.mViewPager = null;
  }
}
