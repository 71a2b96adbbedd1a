package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

final class RiverPagerPageListener extends ViewPager.SimpleOnPageChangeListener {
	final RiverPagerFragment fragment;

	RiverPagerPageListener(RiverPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageSelected(int position) {
		// selectCurrentTab is called while position still holds the previously selected page.
		fragment.selectCurrentTab();
		fragment.position = position;
	}
}
