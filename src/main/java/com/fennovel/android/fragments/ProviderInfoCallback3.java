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
     * The right drawer is built only while the fragment is attached. A failed fetch leaves the
     * drawer unchanged.
     */
    public final void success(Object result, Response response) {
        GetProviderInfoResponse providerInfo = (GetProviderInfoResponse) result;
        if (fragment.isAdded()) {
            fragment.setupRightDrawer(providerInfo);
        }
    }

    public final void failure(RetrofitError error) {
    }
}
