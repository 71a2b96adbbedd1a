/*
 * Click handler that opens the AddFeed screen with a caller-chosen feed type, feed id and JSON,
 * without waiting for a result.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.AddFeed;

final class OpenAddFeedListener implements View.OnClickListener {

	private final ContentandFeedsFragment fragment;
	private final int feedId;
	private final String feedType, feedJson;
	
	OpenAddFeedListener(ContentandFeedsFragment fragment, int feedId, String feedType, String feedJson) {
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
    	// Plain startActivity: nothing is returned to the fragment, so it is not told when AddFeed
    	// finishes.
    	fragment.startActivity(i);
	}
}
