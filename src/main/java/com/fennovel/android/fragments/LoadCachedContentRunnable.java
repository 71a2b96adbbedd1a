package com.fennovel.android.fragments;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class LoadCachedContentRunnable implements Runnable {
    final PermalinkFragment fragment;
    final boolean forceReload;

    LoadCachedContentRunnable(PermalinkFragment permalinkfragment, boolean flag)
    {
        fragment = permalinkfragment;
        forceReload = flag;
    }

    /**
     * Each cache entry is handled on its own, so a missing bootstrap response still lets the river
     * list through. Keys must match the Store runnables.
     */
    public final void run()
    {
        Object obj = (GetBootstrapResponse)ObjectDiskCacher.recoverObject("bootstrap_home_response-1", fragment.getActivity());
        if (obj != null)
        {
            PermalinkFragment.access$3600(fragment, forceReload, ((GetBootstrapResponse) (obj)));
        }
        obj = (List)ObjectDiskCacher.recoverObject("river_response_initial", fragment.getActivity());
        if (obj != null)
        {
            PermalinkFragment.access$3700(fragment, forceReload, ((List) (obj)));
        }
    }
}
