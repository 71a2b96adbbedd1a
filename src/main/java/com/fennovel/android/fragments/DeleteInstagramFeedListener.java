/*
 * Click handler that asks for confirmation before an Instagram feed is deleted, by showing a
 * DeleteFeedDialogFragment for type "instagram" and the stored feed id.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeleteInstagramFeedListener implements View.OnClickListener {
	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	DeleteInstagramFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId) {
		this.holder = holder;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View view) {
		// Needs an attached fragment, because the dialog goes through the activity's fragment
		// manager.
		new ContentandFeedsFragment.DeleteFeedDialogFragment(holder.fragment, "instagram", feedId).show(holder.fragment.getActivity().getSupportFragmentManager(), "");
	}

}
