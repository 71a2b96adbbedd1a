/*
 * Runnable that writes the whole fetched Settings object to disk under user_settings, using the
 * context held by its owning UserSettingsCacheCallback.
 */
package com.fennovel.android.data;

import com.fennovel.android.api.core.Settings;
import com.fennovel.android.cache.ObjectDiskCacher;

final class UserSettingsStoreTask implements Runnable {

    final UserSettingsCacheCallback owner;
    final Settings settings;

    UserSettingsStoreTask(final UserSettingsCacheCallback owner, final Settings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final void run() {
        ObjectDiskCacher.storeObject(settings, "user_settings", owner.context);
    }
}
