/*
 * Asynchronous Retrofit calls for checking a site name and for following, unfollowing and querying
 * follows of sites and sections. Following a site and following a section hit the same PUT path
 * and differ only by body type, FollowSiteBody or FollowSectionBody; unfollowing shares a second
 * path the same way. Both is-followed checks use one GET path and are told apart by a site_id or
 * section_id query parameter. Results arrive through the callbacks.
 */
package com.fennovel.android.api.site;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SiteServices {

    /**
     * The header makes the request look like an XMLHttpRequest call to the server.
     */
    @GET("/core/mobile/1.0/core/community/site/checkname/")
    @Headers("X-Requested-With: XMLHttpRequest")
    public void checkSiteName(@Query("sitename") String siteName, Callback<ResponseCheckName> response);

    @PUT("/core/mobile/1.0/core/feeds/site/follow/{site_id}")
    public void followSite(@Path("site_id") int siteId, @Body FollowSiteBody body, Callback<Response> callback);

    @PUT("/core/mobile/1.0/core/feeds/site/follow/{site_id}")
    public void followSection(@Path("site_id") int siteId, @Body FollowSectionBody body, Callback<Response> callback);

    /**
     * The path segment and the query parameter are both named site_id but take separate values.
     */
    @GET("/core/mobile/1.0/core/feeds/site/follow/{site_id}")
    public void isSiteFollowed(@Path("site_id") int siteId, @Query("site_id") long siteToFollow, Callback<FollowSiteResponse> callback);

    @GET("/core/mobile/1.0/core/feeds/site/follow/{site_id}")
    public void isSectionFollowed(@Path("site_id") int siteId, @Query("section_id") long sectionId, Callback<FollowSiteResponse> callback);

    @PUT("/core/mobile/1.0/core/feeds/site/unfollow/{site_id}")
    public void unfollowSite(@Path("site_id") int siteId, @Body FollowSiteBody body, Callback<Response> callback);

    @PUT("/core/mobile/1.0/core/feeds/site/unfollow/{site_id}")
    public void unfollowSection(@Path("site_id") int siteId, @Body FollowSectionBody body, Callback<Response> callback);

    /**
     * Uses the /res root instead of /core/mobile/1.0 and returns both follows and followers lists.
     */
    @GET("/res/community/sitefollow/{site_id}")
    public void getSiteFollows(@Path("site_id") int siteId, Callback<FollowsResponse> callback);

}
