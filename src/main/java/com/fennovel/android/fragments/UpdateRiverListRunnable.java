/*
 * Puts newly loaded posts into the river list: it hides the loading views, collapses a visible
 * new-posts view, then replaces or appends the data and ends the refresh.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.util.frontend.EffectUtils;

import java.util.List;

final class UpdateRiverListRunnable implements Runnable {
	final RiverBaseFragment fragment;
	final List                            posts;

	UpdateRiverListRunnable(RiverBaseFragment fragment, List posts) {
		this.fragment = fragment;
		this.posts = posts;
	}

	public final void run() {
		fragment.mProgressBar.setVisibility(View.GONE);
		fragment.mTextviewLoading.setVisibility(View.GONE);
		if (fragment.mNewPostsView.getVisibility() == View.VISIBLE) {
			// Clearing newPostsShown lets the counter runnable send count requests again.
			fragment.newPostsShown = false;
			EffectUtils.collapse(fragment.mNewPostsView);
		}

		// A full load replaces the adapter's data, while a load-more appends and clears loadMore,
		// so the next load is a full one.
		if (!fragment.loadMore) {
			fragment.mRiverAdapter.setData(posts);
		} else {
			fragment.mRiverAdapter.addItems(posts);
			fragment.loadMore = false;
		}
		fragment.dataRefreshed();
	}
}
