package com.fennovel.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Lines the newly selected tab up with the header, which stays where the previous tab left it.
 */
final class ProfilePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ProfilePagerFragment fragment;

    ProfilePageChangeListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        Fragment tab = (Fragment) fragment.pagerAdapter.instantiateItem(fragment.mViewPager, position);
        if (tab instanceof ProfilePagerFragment.ProfileTabFragment) {
            // The header's translation (0 or less) becomes the offset of the tab's first item, so
            // the item starts right below the header.
            int offset = Math.round(fragment.mSlidingHeader.getTranslationY());
            ((ProfilePagerFragment.ProfileTabFragment) tab).adjustScrollPosition(offset);
        }
    }
}
