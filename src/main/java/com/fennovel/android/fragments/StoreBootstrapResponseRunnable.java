/*
 * Writes the bootstrap response to the disk cache under bootstrap_home_response-1, the key
 * LoadCachedContentRunnable reads, using the fragment's activity as context.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

final class StoreBootstrapResponseRunnable implements Runnable {
    final PermalinkFragment fragment;
    final GetBootstrapResponse response;

    StoreBootstrapResponseRunnable(PermalinkFragment fragment, GetBootstrapResponse getbootstrapresponse)
    {
        this.fragment = fragment;
        response = getbootstrapresponse;
    }

    public final void run()
    {
        ObjectDiskCacher.storeObject(response, "bootstrap_home_response-1", fragment.getActivity());
    }
}
