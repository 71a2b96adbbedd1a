/*
 * Click handler that forwards to DraftsFragment.toggleFollow; all follow logic lives in the
 * fragment.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class FollowToggleListener implements View.OnClickListener {

	private final DraftsFragment fragment;
	FollowToggleListener(DraftsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.toggleFollow();
	}

}
