/*
 * Callback for a draft-removal request that removes the draft at the stored adapter position on
 * success, and on failure only logs the error to Crashlytics, keeping the draft visible.
 */
package com.fennovel.android.fragments;

import com.crashlytics.android.Crashlytics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RemoveDraftAndLogFailureCallback implements Callback {

	private final DraftsFragment fragment;
	private final int position;
	RemoveDraftAndLogFailureCallback(DraftsFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	@Override
	public final void success(Object t, Response response) {
		fragment.adapter.remove(position);
	}

	@Override
	public final void failure(RetrofitError error) {
		// The list is not touched on failure, so the draft stays where it was.
		Crashlytics.logException(error);
	}
}
