/*
 * Declares the provider info request twice on one path: a blocking form that returns the response
 * directly, which must not run on the Android main thread, and an asynchronous form using a
 * Callback.
 */
package com.fennovel.android.api.provider_info;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public class ProviderInfoServices {

	/**
	 * ProviderInfo
	 */
	public interface ProviderInfoService {

		@GET("/core/mobile/1.0.0/res/feeds/user/provider_info/{site_id}")
		GetProviderInfoResponse getInfo(@Path("site_id") int siteId);
		
		@GET("/core/mobile/1.0.0/res/feeds/user/provider_info/{site_id}")
		void getInfo(@Path("site_id") int siteId, Callback<GetProviderInfoResponse> callback);
		
	}

}
