/*
 * Writes a river fragment's list of posts to the disk cache under that fragment's cache key, using
 * its activity as the context.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class CacheRiverPostsRunnable implements Runnable {
	final RiverBaseFragment fragment;
	final List            posts;

	CacheRiverPostsRunnable(RiverBaseFragment fragment, List posts) {
		this.fragment = fragment;
		this.posts = posts;
	}

	@Override
	public final void run() {
		// The cache key and activity are read when run executes, not when the runnable is built.
		ObjectDiskCacher.storeObject(posts, fragment.getCacheKey(), fragment.getActivity());
	}
}
