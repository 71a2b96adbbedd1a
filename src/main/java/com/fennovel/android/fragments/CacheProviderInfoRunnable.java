/*
 * Stores the given provider info on disk, reading the key and activity from the fragment only when
 * run executes.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

/**
 * Stores the provider info under the key LoadProviderInfoRunnable reads back.
 */
final class CacheProviderInfoRunnable implements Runnable {
    final ProfilePagerFragment fragment;
    final Object info;

    CacheProviderInfoRunnable(ProfilePagerFragment fragment, Object info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        // If the fragment is detached, getActivity is null; ObjectDiskCacher then falls back to
        // the application context.
        ObjectDiskCacher.storeObject(info, fragment.getProviderInfoCacheKey(), fragment.getActivity());
    }
}
