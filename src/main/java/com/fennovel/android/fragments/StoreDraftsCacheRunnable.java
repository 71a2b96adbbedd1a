/*
 * Writes the drafts list to the disk cache under the key from getResponseTag, using the fragment's
 * activity as context.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.List;

// Store drafts to cache
final class StoreDraftsCacheRunnable implements Runnable {
    final DraftsFragment fragment;
    final List drafts;
    StoreDraftsCacheRunnable(DraftsFragment draftsFragment, List draftsList){
        this.fragment = draftsFragment;
        this.drafts = draftsList;
    }
    @Override
    public void run() {
        ObjectDiskCacher.storeObject(drafts, DraftsFragment.getResponseTag(fragment), fragment.getActivity());
    }
}
