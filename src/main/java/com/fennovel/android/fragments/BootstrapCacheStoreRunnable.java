/*
 * Writes the given object to disk under the fragment's cache key, using its activity as context;
 * both the key and the activity are read when run() executes, not at construction.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

final class BootstrapCacheStoreRunnable implements Runnable {
    final Object data;
    final BootstrapTabFragment fragment;

    BootstrapCacheStoreRunnable(BootstrapTabFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    public final void run() {
        String key = fragment.getCacheKey();
        ObjectDiskCacher.storeObject(data, key, fragment.getActivity());
    }
}
