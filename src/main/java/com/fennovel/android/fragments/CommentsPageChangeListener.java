/*
 * Handles swipes between the two comment pages: when one page is selected, the other page's
 * CommentsFragment is told through onPageSwiped.
 */
package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

final class CommentsPageChangeListener implements ViewPager.OnPageChangeListener {
	final CommentsPagerFragment fragment;

	CommentsPageChangeListener(CommentsPagerFragment f) {
		fragment = f;
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) { }

	@Override
	public final void onPageSelected(int index) {
		// Assumes exactly two pages: index 0 maps to 1, and any other index maps to 0.
		final int neighborIndex = (index == 0 ? 1 : 0);
		final CommentsFragment commentsFragment = (CommentsFragment)fragment.pagerAdapter.instantiateItem(fragment.mViewPager, neighborIndex);
		if (commentsFragment != null)
			commentsFragment.onPageSwiped();
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) { }
}
