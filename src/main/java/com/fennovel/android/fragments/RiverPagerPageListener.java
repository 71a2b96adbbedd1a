package com.fennovel.android.fragments;

import android.support.v4.view.ViewPager;

final class RiverPagerPageListener extends ViewPager.SimpleOnPageChangeListener {
	final RiverPagerFragment fragment;

	RiverPagerPageListener(RiverPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageSelected(int position) {
		// The position is stored first, so selectCurrentTab passes the newly selected page.
		fragment.position = position;
		fragment.selectCurrentTab();
	}
}
