/*
 * Image-load callback for the side menu: a successful load does nothing, while a failed one calls
 * the fragment's resetHeaderImage.
 */
package com.fennovel.android.fragments;

import com.squareup.picasso.Callback;

final class SideMenuIconCallback implements Callback {
	final SideMenuFragment fragment;

	SideMenuIconCallback(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
		fragment.resetHeaderImage();
	}
}
