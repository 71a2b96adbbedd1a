/*
 * Fills a tab fragment from the disk cache by reading the object stored under the fragment's cache
 * key and passing it to the same handler that network responses use.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

final class CachedBootstrapLoader implements Runnable {
    final BootstrapTabFragment fragment;

    CachedBootstrapLoader(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the cached bootstrap response. Nothing happens when the cache is empty.
     */
    public final void run() {
        // The cast assumes the key holds a bootstrap response.
        GetBootstrapResponse bootstrapResponse = (GetBootstrapResponse)ObjectDiskCacher.recoverObject(fragment.getCacheKey(), fragment.getActivity());
        if (bootstrapResponse != null) {
            fragment.onBootstrapResponse(bootstrapResponse);
        }
    }
}
