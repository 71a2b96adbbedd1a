/*
 * Writes a posts response to the disk cache under the key that ListItemsLoader reads back, with
 * the callback's service as context. It runs on its own thread, so building the widget items does
 * not wait for the write.
 */
package com.fennovel.android.appwidget;

import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;

final class ResponseCacheWriter implements Runnable {

	final BootstrapCallback callback;
	final GetBootstrapResponse response;

	ResponseCacheWriter(BootstrapCallback callback, GetBootstrapResponse response) {
		this.callback = callback;
		this.response = response;
	}

	public final void run() {
		ObjectDiskCacher.storeObject(response, "bootstrap_home_response" + Integer.toString(ListProvider.HOME_SITE_ID), callback.service);

	}
}
