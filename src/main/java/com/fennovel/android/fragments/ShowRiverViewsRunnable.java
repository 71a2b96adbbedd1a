/*
 * Switches the river fragment from its loading state to the list: the recycler view appears, the
 * progress and loading text are hidden, and the swipe-refresh indicator stops.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class ShowRiverViewsRunnable implements Runnable {
	final RiverBaseFragment fragment;

	ShowRiverViewsRunnable(RiverBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.mRecyclerView.setVisibility(View.VISIBLE);
		fragment.mProgressBar.setVisibility(View.GONE);
		fragment.mTextviewLoading.setVisibility(View.GONE);
		fragment.mSwipeRefreshLayout.setRefreshing(false);
	}
}
