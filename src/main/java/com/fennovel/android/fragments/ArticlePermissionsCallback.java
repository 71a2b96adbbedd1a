/*
 * Retrofit callback that, when the request succeeds, reads the user's permissions from the local
 * cache and applies them to the article pager; the response object itself is not used.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ArticlePermissionsCallback implements Callback {

	private final ArticlePagerFragment fragment;
	private final int userId;
	ArticlePermissionsCallback(ArticlePagerFragment fragment, int userId) {
		this.fragment = fragment;
		this.userId = userId;
	}
	@Override
	public final void success(Object t, Response response) {
		// The permissions come from the cache for userId, not from t, so the request is only a
		// signal that the cached copy can be read again.
		fragment.applyPermissions(RebelUserInfo.getCachedPermissions(fragment.getActivity(), userId));
	}

	@Override
	public final void failure(RetrofitError error) {
		// The alert is skipped once the fragment is detached, because getActivity() is then null
		// and getString() would throw.
		if(fragment.isAdded())
		Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), RMStyle.ALERT).show();
	}

}
