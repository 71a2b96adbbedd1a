/*
 * Builds one Retrofit adapter for the Giphy API the first time it is asked for and keeps it in a
 * static field. The adapter uses an OkHttp client limited to HTTP/1.1.
 */
package com.fennovel.android.api.image_search;

import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class GiphyImageSearchAdapter {
	private static RestAdapter restAdapter;

	public static RestAdapter getRestAdapter() {
		// Only the first call builds the adapter; every later call returns the cached one.
		if (restAdapter == null) {
			OkHttpClient okHttpClient = Utils.createOkHttpClient();

			// A protocol list holding only HTTP/1.1 keeps OkHttp from negotiating a newer protocol
			// with the server.
			List<Protocol> protocols = new ArrayList<>();
			protocols.add(Protocol.HTTP_1_1);
			okHttpClient.setProtocols(protocols);

			restAdapter = new RestAdapter.Builder()
					.setClient(new OkClient(okHttpClient))
					.setEndpoint("https://api.giphy.com")
					.build();
		}
		return restAdapter;
	}

}
