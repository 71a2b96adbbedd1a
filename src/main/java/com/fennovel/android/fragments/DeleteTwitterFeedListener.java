/*
 * Click handler that shows a DeleteFeedDialogFragment for type "twitter" and the stored feed id,
 * so a Twitter feed is deleted only once the user confirms.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeleteTwitterFeedListener implements View.OnClickListener {

	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	DeleteTwitterFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId) {
		this.holder = holder;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View v) {
		ContentandFeedsFragment.DeleteFeedDialogFragment dialog = new ContentandFeedsFragment.DeleteFeedDialogFragment(holder.fragment, "twitter", feedId);
		// The fragment must still be attached, because getActivity() supplies the fragment manager
		// that shows the dialog.
		dialog.show(holder.fragment.getActivity().getSupportFragmentManager(), "");
	}

}
