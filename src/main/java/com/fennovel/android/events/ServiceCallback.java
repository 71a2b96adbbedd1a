/*
 * Retrofit callback that GcmIntentService hands to the notification-settings refresh; both success
 * and failure return without acting, so nothing is done here with the result.
 */
package com.fennovel.android.events;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ServiceCallback implements Callback {
	@SuppressWarnings("unused")
	final GcmIntentService service;
	
	ServiceCallback(GcmIntentService service) {
		this.service = service;
	}
	
	@Override
	public final void failure(RetrofitError e) {}
	
	@Override
	public final void success(Object o, Response response) {}
}
