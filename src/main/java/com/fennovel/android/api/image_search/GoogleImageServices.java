/*
 * Declares the asynchronous custom search call. Each string argument becomes a URL query
 * parameter, and the reply is parsed into GetGoogleImageSearchResponse.
 */
package com.fennovel.android.api.image_search;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GoogleImageServices {

	@GET("/customsearch/v1")
	void getImage(@Query("key") String key,
				  @Query("cx") String cx,
				  @Query("searchType") String searchType,
				  @Query("safe") String safeSearch,
				  @Query("rights") String rights,
				  @Query("imgSize") String imageSize,
				  @Query("q") String q,
				  Callback<GetGoogleImageSearchResponse> cb);
}
