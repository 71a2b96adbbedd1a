/*
 * Writes the follows list to the disk cache under the fragment's follows cache key, the same key
 * FollowLoadRunnable reads back on a first load.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

// Store follows to cache
final class StoreFollowCacheRunnable implements Runnable {
    final FollowBaseFragment fragment;
    final List follows;
    StoreFollowCacheRunnable(FollowBaseFragment followsFragment, List items) {
        this.fragment = followsFragment;
        this.follows = items;
    }
    @Override
    public void run() {
        ObjectDiskCacher.storeObject(follows, fragment.getFollowsCacheKey(), fragment.getActivity());
    }
}
