/*
 * Click handler that shows a DeleteFeedDialogFragment for type "pinterest" and the stored feed id,
 * so a Pinterest feed is removed only after confirmation.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeletePinterestFeedListener implements View.OnClickListener {
	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	DeletePinterestFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId) {
		this.holder = holder;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View view) {
		// The fragment must be attached here, since getActivity() supplies the fragment manager.
		new ContentandFeedsFragment.DeleteFeedDialogFragment(holder.fragment, "pinterest", feedId).show(holder.fragment.getActivity().getSupportFragmentManager(), "");
	}

}
