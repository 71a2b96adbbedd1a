/*
 * Declares the Retrofit endpoints for reading, listing, updating, freezing and deleting site posts
 * and drafts, nested in a holder class. Retrofit implements the interface when it is passed to
 * RestAdapter.create. Methods ending in a Callback run asynchronously and return void, while the
 * getPost overload without one blocks and returns the parsed post. Path parameters fill the braces
 * in each URL, Query parameters are appended, and Retrofit drops any query whose value is null.
 */
package com.fennovel.android.api.bootstrap_whitelabel;

import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.data.RebelBlocObject;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public class BootstrapWhitelabelServices
{
  public static abstract interface BootstrapWhitelabelService
  {
    /**
     * Sends a FreezePostBody as a PUT to the post's own path, and the callback receives the raw
     * Response rather than a parsed object.
     */
    @PUT("/core/feeds/site/posts/{site_id}/{post_id}")
    public abstract void freezePost(@Path("site_id") int siteId, @Path("post_id") long postId, @Body FreezePostBody body, Callback<Response> callback);
    
    /**
     * Here site_id goes in the query string while post_id sits in the path, after a fixed 0
     * segment.
     */
    @GET("/res/cta/count/0/{post_id}")
    public abstract void getCTACount(@Query("site_id") int siteId, @Path("post_id") long postId, Callback<CallToActionBlock> callback);
    
    /**
     * The synchronous form runs the request on the calling thread, so Android forbids calling it
     * on the main thread.
     */
    @GET("/res/feeds/site/posts/{site_id}/{post_id}")
    public abstract RebelBlocObject getPost(@Path("site_id") int siteId, @Path("post_id") long postId);
    
    @GET("/res/feeds/site/posts/{site_id}/{post_id}")
    public abstract void getPost(@Path("site_id") int siteId, @Path("post_id") long postId, Callback<RebelBlocObject> callback);
    
    /**
     * sinceId and tag are boxed or nullable so they can be left out of the query; offset and limit
     * page through the results.
     */
    @GET("/core/mobile/1.0/core/feeds/site/real_drafts/")
    public abstract void getRealDrafts(@Query("site_id") int siteId, @Query("offset") int offset, @Query("limit") int limit, @Query("since_id") Long sinceId, @Query("tag") String tag, Callback<List<RebelBlocObject>> callback);
    
    /**
     * Pages by last_post_id and last_post_site_id as well as offset; the overload below sends
     * neither.
     */
    @GET("/core/feeds/site/drafts/")
    public abstract void getSiteDrafts(@Query("offset") int offset, @Query("limit") int limit, @Query("site_id") int siteId, @Query("last_post_id") long lastPostId, @Query("last_post_site_id") int lastPostSiteId, Callback<GetBootstrapResponse> callback);
    
    @GET("/core/feeds/site/drafts/")
    public abstract void getSiteDrafts(@Query("offset") int offset, @Query("limit") int limit, @Query("site_id") int siteId, Callback<GetBootstrapResponse> callback);
    
    /**
     * Same URL as getTagPosts, but filtered by subpage instead of tag.
     */
    @GET("/core/mobile/1.0/res/feeds/site/posts/")
    public abstract void getSitePosts(@Query("offset") int offset, @Query("limit") int limit, @Query("since_id") Long sinceId, @Query("site_id") int siteId, @Query("subpage") String subpage, Callback<GetBootstrapResponse> callback);
    
    @GET("/core/mobile/1.0/res/feeds/site/posts/")
    public abstract void getTagPosts(@Query("offset") int offset, @Query("limit") int limit, @Query("since_id") Long sinceId, @Query("site_id") int siteId, @Query("tag") String tag, Callback<GetBootstrapResponse> callback);
    
    /**
     * Replaces the saved draft with the given body, and the callback receives the response parsed
     * as a RebelBlocObject.
     */
    @PUT("/core/feeds/site/real_drafts/{site_id}/{post_id}")
    public abstract void postSavedDraft(@Path("site_id") int siteId, @Path("post_id") long postId, @Body RebelBlocObject post, Callback<RebelBlocObject> callback);
    
    /**
     * Updates use the unprefixed drafts path, while removeSiteDraft deletes through the
     * mobile-prefixed one.
     */
    @PUT("/core/feeds/site/drafts/{site_id}/{post_id}")
    public abstract void postSiteDraft(@Path("site_id") int siteId, @Path("post_id") long postId, @Body RebelBlocObject post, Callback<RebelBlocObject> callback);
    
    @DELETE("/core/feeds/site/posts/{site_id}/{post_id}")
    public abstract void removePost(@Path("site_id") int siteId, @Path("post_id") long postId, Callback<Response> callback);
    
    /**
     * Saved drafts and site drafts live under different paths, real_drafts and drafts, so each
     * needs its own delete call.
     */
    @DELETE("/core/mobile/1.0/core/feeds/site/real_drafts/{site_id}/{post_id}")
    public abstract void removeSavedDraft(@Path("site_id") int siteId, @Path("post_id") long postId, Callback<Response> callback);
    
    @DELETE("/core/mobile/1.0/core/feeds/site/drafts/{site_id}/{post_id}")
    public abstract void removeSiteDraft(@Path("site_id") int siteId, @Path("post_id") long postId, Callback<Response> callback);
  }
}
