/*
 * Binds the profile fragment's twelve view fields to the views with matching ids inside a source,
 * and later clears them. inject fetches each view through the ButterKnife finder's
 * findRequiredView, which fails when the id is absent, and casts it to the field's type. reset
 * sets the same twelve fields back to null. ProfilePagerFragment calls inject from onCreateView
 * right after inflating fragment_profile.
 */
package com.fennovel.android.fragments;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class ProfilePagerFragment$$ViewInjector {
  /**
   * Here source is the inflated root view. The quoted string names the field so that the failure
   * for a missing id says which binding broke. Each cast must match the view class declared in the
   * layout, or the cast fails at runtime.
   */
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.ProfilePagerFragment target, Object source) {
    target.mSlidingHeader = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.header_layout, "field 'mSlidingHeader'");
    target.mBackgroundImage = (android.widget.ImageView) finder.findRequiredView(source, R.id.background_image, "field 'mBackgroundImage'");
    target.mAvatarImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.avatar_image, "field 'mAvatarImageView'");
    target.mTitleTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.author_title, "field 'mTitleTextView'");
    target.mAboutTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.author_about, "field 'mAboutTextView'");
    target.mFollowButton = (android.widget.Button) finder.findRequiredView(source, R.id.follow_button, "field 'mFollowButton'");
    target.mFacebookImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.fb_icon, "field 'mFacebookImageView'");
    target.mTwitterImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.tw_icon, "field 'mTwitterImageView'");
    target.mGPlusImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.gp_icon, "field 'mGPlusImageView'");
    target.mSwipeRefreshLayout = (com.fennovel.android.util.GeneralSwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'");
    target.mTabs = (com.fennovel.android.views.SlidingTabLayout) finder.findRequiredView(source, R.id.profile_tabs, "field 'mTabs'");
    target.mViewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.profile_pager, "field 'mViewPager'");
  }

  /**
   * Only the fragment's references are dropped; the views themselves are left untouched.
   */
  public static void reset(com.fennovel.android.fragments.ProfilePagerFragment target) {
    target.mSlidingHeader = null;
    target.mBackgroundImage = null;
    target.mAvatarImageView = null;
    target.mTitleTextView = null;
    target.mAboutTextView = null;
    target.mFollowButton = null;
    target.mFacebookImageView = null;
    target.mTwitterImageView = null;
    target.mGPlusImageView = null;
    target.mSwipeRefreshLayout = null;
    target.mTabs = null;
    target.mViewPager = null;
  }
}
