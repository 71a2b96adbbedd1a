/*
 * Click handler that shows a DeleteFeedDialogFragment for type "rss" and the stored feed id, so an
 * RSS feed is removed only after the user confirms.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeleteRssFeedListener implements View.OnClickListener {
	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	DeleteRssFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId) {
		this.holder = holder;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View view) {
		// Requires an attached fragment, because getActivity() provides the fragment manager.
		new ContentandFeedsFragment.DeleteFeedDialogFragment(holder.fragment, "rss", feedId).show(holder.fragment.getActivity().getSupportFragmentManager(), "");
	}

}
