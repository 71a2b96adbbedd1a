/*
 * Result handler for a follow-site request. Success is ignored. Failure shows an alert Crouton
 * with the follow error, but only while the fragment is attached, since the Crouton needs its
 * activity.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowSiteCallback3 implements Callback {
	final CommentsFragment fragment;

	FollowSiteCallback3(CommentsFragment f) {
		fragment = f;
	}

	@Override
	public final void failure(RetrofitError e) {
		if (fragment.isAdded())
			Crouton.makeText(fragment.getActivity(), R.string.error_following_site, Style.ALERT).show();
	}

	@Override
	public final void success(Object arg0, Response arg1) { }
}
