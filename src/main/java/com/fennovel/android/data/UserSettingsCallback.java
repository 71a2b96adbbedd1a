package com.fennovel.android.data;

import com.fennovel.android.api.core.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Puts fetched Settings into RebelUserInfo. Failures are dropped, so earlier user info stays.
 */
final class UserSettingsCallback implements Callback {

    @Override
    public final void success(final Object settingsObject, final Response response) {
        // Throws ClassCastException if the body is not Settings.
        RebelUserInfo.setUserInfo((Settings) settingsObject);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
