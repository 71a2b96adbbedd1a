/*
 * Callback for a draft-removal request that removes the draft at the stored adapter position on
 * success and ignores failures, leaving the draft in the list.
 */
package com.fennovel.android.fragments;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RemoveDraftQuietCallback implements Callback {

	private final DraftsFragment fragment;
	private final int position;
	RemoveDraftQuietCallback(DraftsFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	@Override
	public final void success(Object t, Response response) {
		fragment.adapter.remove(position);
	}

	@Override
	public final void failure(RetrofitError error) {

	}

}
