/*
 * Retrofit callback for a settings request. On success it passes the settings, together with
 * provider info captured when the callback was built, to the fragment so it can enable its add
 * buttons. On failure it shows a connection alert if the fragment still has an activity.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ProviderInfoCallback implements Callback {
	
	private final ProviderInfoRequester holder;
	/**
	 * Captured at construction and passed through unchanged, so both results reach
	 * enableAddButtons in one call.
	 */
	private final GetProviderInfoResponse providerInfo; 
	ProviderInfoCallback(ProviderInfoRequester holder, GetProviderInfoResponse providerInfo) {
		this.holder = holder;
		this.providerInfo = providerInfo;
	}
	@Override
	public final void success(Object t, Response response) {
		Settings settings = (Settings)t;
		holder.fragment.enableAddButtons(this.providerInfo, settings);
	}

	@Override
	public final void failure(RetrofitError error) {
		// A detached fragment has no activity to host the alert, so the failure is dropped.
		if (holder.fragment.getActivity() == null) {
			return;
		}
		Crouton.makeText(holder.fragment.getActivity(), R.string.connection_problem, Style.ALERT).show();
	}

}
