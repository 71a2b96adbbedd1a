/*
 * Binds the pager and tab views of a CropToolActivity by id through ButterKnife's finder, which
 * fails if either view is missing; reset nulls both fields.
 */
package com.fennovel.android.activities.post;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.fennovel.android.R;
import com.fennovel.android.views.SlidingTabLayout;

public class CropToolActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CropToolActivity target, Object source) {
    View view;
    // The quoted field name only describes the view in the error raised when it is missing.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.crop_tool_tabs, "field 'mTabs'");
    target.mTabs = (SlidingTabLayout) view;
  }

  public static void reset(CropToolActivity target) {
    target.mViewPager = null;
    target.mTabs = null;
  }
}
