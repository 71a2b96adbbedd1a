/*
 * Builds one Retrofit adapter for the Google APIs host on first use and keeps it in a static
 * field. It uses an HTTP/1.1-only OkHttp client and GoogleImageSearchInterceptor.
 */
package com.fennovel.android.api.image_search;

import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class GoogleImageSearchAdapter {
	private static RestAdapter restAdapter;

	public static RestAdapter getRestAdapter() {
		if (restAdapter == null) {
			OkHttpClient okHttpClient = Utils.createOkHttpClient();

			// With HTTP/1.1 as the only allowed protocol, OkHttp never negotiates a newer one.
			List<Protocol> protocols = new ArrayList<>();
			protocols.add(Protocol.HTTP_1_1);
			okHttpClient.setProtocols(protocols);

			// Each request made through this adapter passes through the interceptor, so each call
			// gets the Referer header.
			restAdapter = new RestAdapter.Builder()
					.setClient(new OkClient(okHttpClient))
					.setRequestInterceptor(new GoogleImageSearchInterceptor())
					.setEndpoint("https://www.googleapis.com")
					.build();
		}
		return restAdapter;
	}

}
