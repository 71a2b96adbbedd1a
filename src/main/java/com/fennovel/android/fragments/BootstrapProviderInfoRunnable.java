package com.fennovel.android.fragments;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.util.Utils;

final class BootstrapProviderInfoRunnable implements Runnable {
    final BootstrapTabFragment fragment;
    final GetProviderInfoResponse providerInfo;

    BootstrapProviderInfoRunnable(BootstrapTabFragment fragment, GetProviderInfoResponse providerInfo)
    {
        this.fragment = fragment;
        this.providerInfo = providerInfo;
    }

    /**
     * Nothing runs once the fragment has no activity. The info is marked fetched first; the title
     * is replaced only when non-empty and the logo handled only when present.
     */
    public final void run()
    {
        if (fragment.getActivity() == null)
        {
            return;
        }
        fragment.providerInfoFetched = true;
        String title = providerInfo.getTitle();
        String logoUrl = providerInfo.getLogo();
        ActionBar actionbar = ((ActionBarActivity)fragment.getActivity()).getSupportActionBar();
        if (title != null && !title.isEmpty())
        {
            actionbar.setTitle(title);
        }
        if (!Utils.isEmpty(logoUrl))
        {
            fragment.loadImage(logoUrl);
        }
    }
}
