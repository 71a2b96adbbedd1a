package com.fennovel.android.fragments;

import com.fennovel.android.api.provider_info.GetProviderInfoResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ProviderInfoCallback3 implements Callback {
    final BootstrapTabFragment fragment;

    ProviderInfoCallback3(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The provider info is shown only while the fragment is attached. A failed fetch leaves the
     * action bar unchanged.
     */
    public final void success(Object result, Response response) {
        GetProviderInfoResponse providerInfo = (GetProviderInfoResponse) result;
        if (fragment.isAdded()) {
            fragment.onProviderInfoResponse(providerInfo);
        }
    }

    public final void failure(RetrofitError error) {
    }
}
