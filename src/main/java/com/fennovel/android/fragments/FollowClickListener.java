/*
 * Forwards a tap on a row's follow control to the fragment's followSite. It passes the follow
 * button from the captured view holder, not the clicked view.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class FollowClickListener implements View.OnClickListener {
	final CommentsFragment.ViewHolder holder;
	final CommentsFragment.CommentsAdapter adapter;

	FollowClickListener(CommentsFragment.CommentsAdapter a, CommentsFragment.ViewHolder h) {
		adapter = a;
		holder = h;
	}

	@Override
	public final void onClick(View arg0) {
		adapter.fragment.followSite(holder.followButton);
	}
}
