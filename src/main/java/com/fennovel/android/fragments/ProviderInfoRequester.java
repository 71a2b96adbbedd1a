/*
 * Receives provider info and enables the fragment's add buttons, which need both this info and the
 * user's settings. Cached settings are used at once. Otherwise a settings refresh starts, and a
 * ProviderInfoCallback that holds the provider info finishes the work later. Failure shows a
 * connection alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.data.RebelUserInfo;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ProviderInfoRequester implements Callback<GetProviderInfoResponse> {
	final ContentandFeedsFragment fragment;

	ProviderInfoRequester(ContentandFeedsFragment feedsFragment) {
		fragment = feedsFragment;
	}

	@Override
	public final void success(GetProviderInfoResponse providerInfo, Response arg1) {
		final Settings settings = RebelUserInfo.getCachedSettings(fragment.getActivity());
		if (settings != null) {
			fragment.enableAddButtons(providerInfo, settings);
		} else {
			// The already-received provider info travels with the callback rather than being
			// fetched again.
			RebelUserInfo.refreshSettings(fragment.getActivity(), new ProviderInfoCallback(ProviderInfoRequester.this, providerInfo));
		}
	}

	@Override
	public final void failure(RetrofitError arg0) {
		// Returns early while detached, because the Crouton needs an activity.
		if (fragment.getActivity() == null) {
			return;
		}
		Crouton.makeText(fragment.getActivity(), R.string.connection_problem, Style.ALERT).show();
	}
}
