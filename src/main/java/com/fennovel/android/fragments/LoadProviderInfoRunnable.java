package com.fennovel.android.fragments;

import android.app.Activity;

import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

/**
 * Reads the cached provider info off the UI thread and shows it, so the header fills in before
 * the network answers.
 */
final class LoadProviderInfoRunnable implements Runnable {
    final ProfilePagerFragment fragment;

    LoadProviderInfoRunnable(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        final GetProviderInfoResponse info = (GetProviderInfoResponse) ObjectDiskCacher.recoverObject(
                fragment.getProviderInfoCacheKey(), activity);
        if (info != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.onProviderInfoLoaded(info);
                }
            });
        }
    }
}
