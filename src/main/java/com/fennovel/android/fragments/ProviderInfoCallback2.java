/*
 * Retrofit callback for the profile's provider-info request: the reply goes to
 * ProfilePagerFragment first for display and then for storage, and a failed request raises a
 * connection alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the profile's provider info from the network and caches it for the next visit.
 */
final class ProviderInfoCallback2 implements Callback {
    final ProfilePagerFragment fragment;

    ProviderInfoCallback2(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        GetProviderInfoResponse info = (GetProviderInfoResponse) o;
        fragment.onProviderInfoLoaded(info);
        fragment.cacheProviderInfo(info);
    }

    @Override
    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            // The alert needs the fragment's activity, which getActivity returns as null once the
            // fragment is detached.
            Crouton.makeText(fragment.getActivity(), R.string.connection_problem, Style.ALERT).show();
        }
    }
}
