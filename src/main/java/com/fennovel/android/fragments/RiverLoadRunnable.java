/*
 * Loads river posts: it may first show cached posts, then asks the server unless the cache
 * answered, passing the id of the last shown item when loading more.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class RiverLoadRunnable implements Runnable {
	final RiverBaseFragment fragment;

	RiverLoadRunnable(RiverBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Stays 0 when not loading more, or when the list is still empty.
		long lastItemId = 0;

		if (fragment.loadMore) {
			if (fragment.mRiverAdapter.getItemCount() > 0) {
				lastItemId = fragment.mRiverAdapter.getItemId(fragment.mRiverAdapter.getItemCount() - 1);
			}
		}

		List cache = null;
		// && binds tighter than ||: the cache is read on a first load into an empty list, or on
		// any load that is neither forced nor paging.
		if (fragment.isFirstLoad && fragment.mRiverAdapter.getItemCount() == 0 || !fragment.forceRefresh && !fragment.loadMore) {
			cache = (List) ObjectDiskCacher.recoverObject(fragment.getCacheKey(), fragment.getActivity());
		}

		if ((cache != null) && (cache.size() > 0)) {
			fragment.isFirstLoad = false;
			fragment.updateRiverItems(cache);
		}

		// A forced refresh still asks the server after showing cached items; an empty but non-null
		// cache counts as a hit here, so only dataRefreshed runs.
		if ((cache == null) || fragment.forceRefresh) {
			RiverPostsCallback callback = new RiverPostsCallback(this);
			fragment.getRiverPosts(lastItemId, callback);
		} else {
			fragment.dataRefreshed();
		}
	}
}
