/*
 * Reads the subpage list cached under the "subpages" key and hands it to the side menu fragment.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.ArrayList;

final class LoadSubpagesRunnable2 implements Runnable {
	final SideMenuFragment fragment;

	LoadSubpagesRunnable2(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		ArrayList categories = (ArrayList) ObjectDiskCacher.recoverObject("subpages", fragment.getActivity());
		// The recovered list is passed on as it is, null included.
		fragment.updateSubpages(categories);
	}
}
