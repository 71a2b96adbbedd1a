/*
 * Runnable started by NotificationSettingsCacheCallback that writes only the notification_settings
 * field of fetched Settings to disk under push_notification_settings. It takes the context from
 * its owning callback instead of holding its own.
 */
package com.fennovel.android.data;

import com.fennovel.android.api.core.Settings;
import com.fennovel.android.cache.ObjectDiskCacher;

final class NotificationSettingsStoreTask implements Runnable {

    final NotificationSettingsCacheCallback owner;
    final Settings settings;

    NotificationSettingsStoreTask(final NotificationSettingsCacheCallback owner, final Settings
            settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final void run() {
        ObjectDiskCacher.storeObject(settings.notification_settings,
                "push_notification_settings", owner.context);
    }
}
