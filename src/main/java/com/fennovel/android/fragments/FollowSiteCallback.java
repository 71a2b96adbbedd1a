/*
 * Stores the follow status returned for a site and updates the fragment's follow control; failures
 * are ignored, so the control keeps its previous state.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.site.FollowSiteResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowSiteCallback implements Callback {

	private final DraftsFragment fragment;
	private final int siteId;
	FollowSiteCallback (DraftsFragment fragment, int siteId) {
		this.fragment = fragment;
		this.siteId = siteId;
	}
	@Override
	public final void success(Object t, Response response) {
		FollowSiteResponse followSiteResponse = (FollowSiteResponse) t;
		// The map is keyed by the siteId captured at request time, so the status is recorded for
		// the site that was asked about.
		fragment.followedSections.put(siteId, followSiteResponse.status);
        fragment.setFollowState(followSiteResponse.status);
	}

	@Override
	public final void failure(RetrofitError error) {

	}

}
