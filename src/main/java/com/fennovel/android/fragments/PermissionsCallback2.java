/*
 * Handles the answer to a permissions request for the comments pager. Success reads the
 * permissions cached for the fragment's siteId and applies them. Failure shows a
 * connection-problem alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PermissionsCallback2 implements Callback {
	final CommentsPagerFragment fragment;

	PermissionsCallback2(CommentsPagerFragment f) {
		fragment = f;
	}
	
	@Override
	public final void success(Object o, Response r) {
		// The response body is not read; the result comes only from the cached permissions for
		// siteId.
		fragment.applyPermissions(RebelUserInfo.getCachedPermissions(
				fragment.getActivity(), fragment.siteId));
	}

	@Override
	public final void failure(RetrofitError e) {
		// Any failure shows the same connection-problem message while the fragment is attached.
		if (!fragment.isAdded()) {
			return;
		}
		Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), RMStyle.ALERT).show();
	}	
}
