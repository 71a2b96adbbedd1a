/*
 * Callable that reads cached notification settings back from disk under the
 * push_notification_settings key, the same key both notification store tasks write.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.concurrent.Callable;

final class NotificationSettingsLoader implements Callable {

    final Context context;

    NotificationSettingsLoader(final Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return ObjectDiskCacher.recoverObject("push_notification_settings", context);
    }
}
