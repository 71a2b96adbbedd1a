/*
 * Callable that reads the cached user Settings back from disk under the user_settings key, the key
 * UserSettingsStoreTask writes.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.cache.ObjectDiskCacher;

import java.util.concurrent.Callable;

final class UserSettingsLoader implements Callable {

    final Context context;

    UserSettingsLoader(final Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return ObjectDiskCacher.recoverObject("user_settings", context);
    }
}
