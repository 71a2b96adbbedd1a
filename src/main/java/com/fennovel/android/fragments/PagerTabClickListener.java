/*
 * Handles taps on pager tabs: only the tab at index 0 reacts, switching to page 0 if needed and
 * refreshing that page's river data.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;

final class PagerTabClickListener implements View.OnClickListener {
	final RiverPagerFragment fragment;

	PagerTabClickListener(RiverPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The position comes from a view tag read as text and parsed, so the tag must hold a
		// number.
		int clickedIndex = Integer.parseInt(v.getTag(R.string.viewtag_tab_position).toString());
		if (clickedIndex == 0) {
			if (fragment.position != 0) {
				fragment.mViewPager.setCurrentItem(0);
			}
			// The null check skips the refresh when the adapter holds no river fragment yet.
			if (fragment.adapter.riverFragment != null) {
				fragment.adapter.riverFragment.updateData();
			}
		}
	}
}
