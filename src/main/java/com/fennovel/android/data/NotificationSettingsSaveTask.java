/*
 * Runnable that writes a NotificationSettings object to the disk cache under
 * push_notification_settings, the key NotificationSettingsLoader reads. A later load can therefore
 * recover what was last saved here or by NotificationSettingsStoreTask.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.cache.ObjectDiskCacher;

final class NotificationSettingsSaveTask implements Runnable {

    final NotificationSettings settings;
    final Context context;

    NotificationSettingsSaveTask(final NotificationSettings settings, final Context context) {
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void run() {
        ObjectDiskCacher.storeObject(settings, "push_notification_settings", context);
    }
}
