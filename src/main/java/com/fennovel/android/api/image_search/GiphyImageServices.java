/*
 * Declares the asynchronous Giphy search call, which sends the key and the query as URL query
 * parameters.
 */
package com.fennovel.android.api.image_search;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GiphyImageServices {

	@GET("/v1/gifs/search")
	void getImage(@Query("api_key") String api_key, @Query("q") String q, Callback<GiphyResponse> cb);
}
