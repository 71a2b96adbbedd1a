/*
 * Click handler that opens the AddFeed screen with a caller-chosen feed type, feed id and JSON,
 * and asks for a result so the fragment learns when the screen closes.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.AddFeed;

final class OpenAddFeedForResultListener implements View.OnClickListener {

	private final ContentandFeedsFragment fragment;
	private final int feedId;
	private final String feedType, feedJson;
	
	OpenAddFeedForResultListener(ContentandFeedsFragment fragment, int feedId, String feedType, String feedJson) {
		this.fragment = fragment;
		this.feedId = feedId;
		this.feedType = feedType;
		this.feedJson = feedJson;
	}
	
	@Override
	public final void onClick(View v) {
		
		Intent i = new Intent(fragment.getActivity(), AddFeed.class);
    	i.putExtra("id", feedId);
    	i.putExtra("type", feedType);
    	i.putExtra("json", feedJson);
    	// Unlike OpenAddFeedListener, this uses startActivityForResult with request code 3, so the
    	// fragment's onActivityResult receives the outcome.
    	fragment.startActivityForResult(i, 3);
	}
}
