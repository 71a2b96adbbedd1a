/*
 * Writes the river list to the disk cache under river_response_initial, the key
 * LoadCachedContentRunnable reads back, with the fragment's activity as context.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

final class StoreRiverResponseRunnable implements Runnable {
    final PermalinkFragment fragment;
    final List list;

    StoreRiverResponseRunnable(PermalinkFragment fragment, List list1)
    {
        this.fragment = fragment;
        list = list1;
    }

    public final void run()
    {
        ObjectDiskCacher.storeObject(list, "river_response_initial", fragment.getActivity());
    }
}
