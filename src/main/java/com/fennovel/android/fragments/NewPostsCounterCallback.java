/*
 * Handles the reply to a new-posts count request: a positive count marks new posts as shown and
 * expands the fragment's new-posts view, and each success schedules the next poll.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.river.CounterResponse;
import com.fennovel.android.util.frontend.EffectUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NewPostsCounterCallback implements Callback {
	final NewPostsCounterRunnable pollRunnable;

	NewPostsCounterCallback(NewPostsCounterRunnable pollRunnable) {
		this.pollRunnable = pollRunnable;
	}

	@Override
	public final void success(Object o, Response response) {
		CounterResponse counter = (CounterResponse) o;
		if (counter.count > 0) {
			pollRunnable.fragment.newPostsShown = true;
			EffectUtils.expand(pollRunnable.fragment.mNewPostsView);
		}

		// Reposts the fragment's counter runnable after 240000 ms, four minutes; in this class
		// only the success path schedules another poll.
		pollRunnable.fragment.counterHandler.postDelayed(pollRunnable.fragment.counterRunnable, 240000);
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
	}
}
