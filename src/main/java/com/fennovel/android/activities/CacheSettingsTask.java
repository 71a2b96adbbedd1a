/*
 * Writes a Settings object to the disk cache under the key "user_settings", using the web view
 * login screen reached through the callback's owner; WebViewLoginCallback runs it on its own
 * thread.
 */
package com.fennovel.android.activities;

import com.fennovel.android.api.core.Settings;
import com.fennovel.android.cache.ObjectDiskCacher;

final class CacheSettingsTask implements Runnable {
    final Settings settings;
    final WebViewLoginCallback callback;

    CacheSettingsTask( WebViewLoginCallback callback, Settings settings ) {
        this.callback = callback;
        this.settings = settings;
    }

    @Override
    public final void run() {
        ObjectDiskCacher.storeObject( settings, "user_settings", callback.owner.webViewLogin );
    }
}
