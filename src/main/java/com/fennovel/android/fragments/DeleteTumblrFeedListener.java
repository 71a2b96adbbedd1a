/*
 * Click handler that shows a DeleteFeedDialogFragment for type "tumblr" and the stored feed id, so
 * a Tumblr feed is deleted only after confirmation.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeleteTumblrFeedListener implements View.OnClickListener {

	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	DeleteTumblrFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId) {
		this.holder = holder;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View view) {
		// Needs an attached fragment, since the activity's fragment manager hosts the dialog.
		new ContentandFeedsFragment.DeleteFeedDialogFragment(holder.fragment, "tumblr", feedId).show(holder.fragment.getActivity().getSupportFragmentManager(), "");
	}

}
