/*
 * Reads the cached subpages list from disk under the key "subpages" and hands it, with the section
 * id given at construction, to loadSubpage.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;

final class LoadSubpagesRunnable implements Runnable {
    final PermalinkFragment fragment;
    final int sectionId;

    LoadSubpagesRunnable(PermalinkFragment fragment, int i)
    {
        this.fragment = fragment;
        sectionId = i;
    }

    public final void run()
    {
        ArrayList arraylist = (ArrayList)ObjectDiskCacher.recoverObject("subpages", fragment.getActivity());
        fragment.loadSubpage(sectionId, arraylist);
    }
}
