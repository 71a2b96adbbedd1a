/*
 * Click handler that asks for confirmation before deleting a feed: it shows a
 * DeleteFeedDialogFragment for the stored feed type and id, and deletion happens only if the
 * dialog is confirmed.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class DeleteFeedClickListener implements View.OnClickListener {

	
	private final ContentandFeedsFragment fragment;
	private final String feedType;
	private final int feedId;
	DeleteFeedClickListener(ContentandFeedsFragment fragment, String feedType, int feedId) {
		this.fragment = fragment;
		this.feedType = feedType;
		this.feedId = feedId;
	}
	@Override
	public final void onClick(View v) {
		ContentandFeedsFragment.DeleteFeedDialogFragment dialog = new ContentandFeedsFragment.DeleteFeedDialogFragment(fragment, feedType, feedId);
		// The fragment must still be attached when clicked, since the dialog is shown through the
		// activity's support fragment manager.
		dialog.show(fragment.getActivity().getSupportFragmentManager(), "");
		
	}

}
