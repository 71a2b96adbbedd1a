/*
 * Binds the empty_pager view to DraftPagerFragment.mViewPager and the draft_tabs view to mTabs for
 * ButterKnife. reset clears both fields.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.views.SlidingTabLayout;

public class DraftPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DraftPagerFragment target, Object source) {
    View view;
    // Each lookup fails with the named field if the layout lacks that id.
    view = finder.findRequiredView(source, R.id.empty_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.draft_tabs, "field 'mTabs'");
    target.mTabs = (SlidingTabLayout) view;
  }

  public static void reset(DraftPagerFragment target) {
    target.mViewPager = null;
    target.mTabs = null;
  }
}
