/*
 * Retrofit callback that caches the notification part of fetched Settings to disk and forwards it
 * to an optional wrapped callback. On success the disk write starts on a new thread and the
 * wrapped callback is called at once with settings.notification_settings rather than the whole
 * Settings. The write may therefore still be running when the wrapped callback runs. A failure
 * skips the write and is only forwarded.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.api.core.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NotificationSettingsCacheCallback implements Callback {

    final Context context;
    final Callback callback;

    NotificationSettingsCacheCallback(final Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void success(final Object settingsObject, final Response response) {
        final Settings settings = (Settings) settingsObject;
        new Thread(new NotificationSettingsStoreTask(this, settings)).start();

        if (callback != null) {
            callback.success(settings.notification_settings, response);
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        if (callback != null) {
            callback.failure(retrofitError);
        }
    }
}
