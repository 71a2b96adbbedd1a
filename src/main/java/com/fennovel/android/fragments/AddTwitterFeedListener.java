/*
 * Click handler that opens the AddFeed screen for a Twitter feed, passing the type "twitter", the
 * feed id and the feed's JSON as intent extras.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.AddFeed;

final class AddTwitterFeedListener implements View.OnClickListener {

	private final ContentandFeedsFragment.AddFeedTypeHandler holder;
	private final int feedId;
	private final String feedJson;
	AddTwitterFeedListener(ContentandFeedsFragment.AddFeedTypeHandler holder, int feedId, String feedJson) {
		this.holder = holder;
		this.feedId = feedId;
		this.feedJson = feedJson;
	}
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(holder.fragment.getActivity(), AddFeed.class);
    	i.putExtra("type", "twitter");
    	i.putExtra("id", feedId);
    	i.putExtra("json", feedJson);
    	// The fragment starts the activity, so the result for request code 3 is routed back to the
    	// fragment's onActivityResult.
    	holder.fragment.startActivityForResult(i, 3);
	}

}
