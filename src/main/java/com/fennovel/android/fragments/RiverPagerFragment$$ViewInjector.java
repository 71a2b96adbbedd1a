/*
 * Copies the pager and tab strip views of an inflated layout into a RiverPagerFragment's public
 * fields, with findRequiredView failing if either id is absent; reset nulls both fields so the
 * fragment drops its view references.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.views.SlidingTabLayout;

public class RiverPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RiverPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.river_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.river_tabs, "field 'mTabs'");
    target.mTabs = (SlidingTabLayout) view;
  }

  public static void reset(RiverPagerFragment target) {
    target.mViewPager = null;
    target.mTabs = null;
  }
}
