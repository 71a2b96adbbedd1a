/*
 * Declares the river calls: a paged list for a site, a count of new entries for a site, and a
 * paged list for a profile, all asynchronous through callbacks. The two list calls share limit,
 * offset and since_id query parameters, while the counter takes its site id in the path.
 */
package com.fennovel.android.api.river;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RiverServices {

    @GET("/core/river/")
    public void getRiverPosts(@Query("site_id") int siteId, @Query("limit") int limit, @Query("offset") int offset, @Query("since_id") long postId, Callback<List<RiverPost>> callback);

    @GET("/core/river/counter/{siteId}")
    public void counterNewRiverPosts(@Path("siteId") int siteId, Callback<CounterResponse> callback);

    @GET("/core/river/profile/{site_id}/")
    public void getProfileRiverPosts(@Path("site_id") int siteId, @Query("limit") int limit, @Query("offset") int offset, @Query("since_id") long postId, Callback<List<RiverPost>> callback);
}
