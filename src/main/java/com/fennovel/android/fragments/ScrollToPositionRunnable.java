/*
 * When run, smooth-scrolls the adapter's comments list to the position captured at construction.
 */
package com.fennovel.android.fragments;

final class ScrollToPositionRunnable implements Runnable {
	final CommentsFragment.CommentsAdapter adapter;
	final int position;

	ScrollToPositionRunnable(CommentsFragment.CommentsAdapter a, int p) {
		adapter = a;
		position = p;
	}

	@Override
	public final void run() {
		adapter.fragment.mCommentsList.smoothScrollToPosition(position);
	}
}
