/*
 * Retrofit callback that writes fetched user Settings to disk under user_settings and then passes
 * the same Settings to an optional wrapped callback. Unlike the notification and stages callbacks,
 * it runs its store task directly on the calling thread. The write therefore finishes before the
 * wrapped success runs. A failure skips the write and is only forwarded.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.api.core.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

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
        // Stored before the wrapped callback runs, since callbacks read permissions back from the cache.
        new UserSettingsStoreTask(this, settings).run();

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
