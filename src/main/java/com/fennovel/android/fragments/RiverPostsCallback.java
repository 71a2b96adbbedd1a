/*
 * Completes a river load started by RiverLoadRunnable: on success it refreshes the new-posts
 * counter, clears the first-load flag and hands the posts to the fragment; on failure it ends the
 * refresh.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverPostsCallback implements Callback {
	final RiverLoadRunnable loadRunnable;

	RiverPostsCallback(RiverLoadRunnable loadRunnable) {
		this.loadRunnable = loadRunnable;
	}

	@Override
	public final void success(Object o, Response response) {
		List posts = (List) o;
		// These two steps run before the isAdded check, so they happen even after the fragment has
		// left.
		loadRunnable.fragment.refreshNewPostsCounter();
		loadRunnable.fragment.isFirstLoad = false;
		if (!loadRunnable.fragment.isAdded()) {
			return;
		}
		// postsCallback runs only for a full load, while updateRiverItems runs for both full and
		// load-more results.
		if (!loadRunnable.fragment.loadMore) {
			loadRunnable.fragment.postsCallback(posts);
		}

		loadRunnable.fragment.updateRiverItems(posts);
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		if (!loadRunnable.fragment.isAdded()) {
			return;
		}
		loadRunnable.fragment.dataRefreshed();
		// dataRefreshed runs in every case, but the alert appears only when showConnectionErrors
		// is set.
		if (loadRunnable.fragment.showConnectionErrors) {
			Crouton.makeText(loadRunnable.fragment.getActivity(), loadRunnable.fragment.getString(R.string.connection_problem), Style.ALERT)
					.show();
		}
	}
}
