package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class LoadCachedContentRunnable implements Runnable {
    final PermalinkFragment fragment;
    final boolean forceReload;

    LoadCachedContentRunnable(PermalinkFragment fragment, boolean flag)
    {
        this.fragment = fragment;
        forceReload = flag;
    }

    /**
     * Each cache entry is handled on its own, so a missing bootstrap response still lets the river
     * list through. Keys must match the Store runnables. forceReload is the post's new like state,
     * written into both cached lists.
     */
    public final void run()
    {
        Object obj = (GetBootstrapResponse)ObjectDiskCacher.recoverObject("bootstrap_home_response-1", fragment.getActivity());
        if (obj != null)
        {
            fragment.updateBootstrapLikes(forceReload, ((GetBootstrapResponse) (obj)));
        }
        obj = (List)ObjectDiskCacher.recoverObject("river_response_initial", fragment.getActivity());
        if (obj != null)
        {
            fragment.updateRiverLikes(forceReload, ((List) (obj)));
        }
    }
}
