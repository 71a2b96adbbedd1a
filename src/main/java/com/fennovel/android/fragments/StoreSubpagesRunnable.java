/*
 * Writes the subpage list carried by an update event to the disk cache under the "subpages" key,
 * the same key LoadSubpagesRunnable2 reads back.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.events.SubpagesUpdated;

final class StoreSubpagesRunnable implements Runnable {
	final SideMenuFragment fragment;
	final SubpagesUpdated event;


	StoreSubpagesRunnable(SideMenuFragment fragment, SubpagesUpdated event) {
		this.fragment = fragment;
		this.event = event;
	}

	@Override
	public final void run() {
		ObjectDiskCacher.storeObject(event.subpages, "subpages", fragment.getActivity());
	}
}
