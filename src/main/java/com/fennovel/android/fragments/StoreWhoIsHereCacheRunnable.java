/*
 * Writes one who-is-here page to disk twice: the full list under the page's cache key, then a copy
 * of its first entries under the page's cut key.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;

final class StoreWhoIsHereCacheRunnable implements Runnable {
    final FetchWhoIsHereCallback callback;
    final ArrayList list;

    StoreWhoIsHereCacheRunnable(FetchWhoIsHereCallback callback, ArrayList list) {
        this.callback = callback;
        this.list = list;
    }

    public final void run() {
        ObjectDiskCacher.storeObject(list, WhoIsHereFragment.getCacheKey(callback.page), callback.fragment.getActivity());
        // Also cache the first few entries on their own
        ArrayList preview = new ArrayList();
        // Copies at most five entries: a list of three yields three, and an empty list yields an
        // empty preview that is still stored.
        for (int i = 0; i < 5 && i < list.size(); i++) {
            preview.add(list.get(i));
        }

        ObjectDiskCacher.storeObject(preview, WhoIsHereFragment.getCutCacheKey(callback.page), callback.fragment.getActivity());
    }
}
