/*
 * Asks the server how many new river posts the fragment's site has, skipping the request while new
 * posts are already shown.
 */
package com.fennovel.android.fragments;

final class NewPostsCounterRunnable implements Runnable {
	final RiverBaseFragment fragment;

	NewPostsCounterRunnable(RiverBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// While the flag is set, no request is made, so no callback here reschedules the poll.
		if (!fragment.newPostsShown) {
			NewPostsCounterCallback callback = new NewPostsCounterCallback(this);
			fragment.riverApi.counterNewRiverPosts(fragment.mSiteId, callback);
		}
	}
}
