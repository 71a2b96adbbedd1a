package com.fennovel.android.data;

import com.fennovel.android.api.core.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stores fetched Settings (user info and the user's sites) in RebelUserInfo. Failures are dropped,
 * so earlier user info stays.
 */
final class UserSettingsCallback implements Callback {

    @Override
    public final void success(final Object settingsObject, final Response response) {
        // Throws ClassCastException if the body is not Settings.
        RebelUserInfo.storeSettings((Settings) settingsObject);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
