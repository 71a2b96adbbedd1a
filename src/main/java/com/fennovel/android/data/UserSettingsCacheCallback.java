package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.api.core.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Caches fetched Settings on disk, then forwards the whole Settings object to the optional wrapped
 * callback.
 */
final class UserSettingsCacheCallback implements Callback {

    final Context context;
    final Callback callback;

    UserSettingsCacheCallback(final Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void success(final Object userSettingsObject, final Response response) {
        final Settings settings = (Settings) userSettingsObject;
        // Storing runs on a separate thread. The wrapped callback can get the result before the
        // write finishes.
        new Thread(new UserSettingsStoreTask(this, settings)).start();

        // A null callback means cache only; failures are then silently dropped.
        if (callback != null) {
            callback.success(settings, response);
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        if (callback != null) {
            callback.failure(retrofitError);
        }
    }
}
