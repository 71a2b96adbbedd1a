/*
 * Declares Retrofit calls for liking and unliking a post and for creating and updating drafts
 * under a site. Like and unlike send the same LikeRequest to one path and differ only in method;
 * unlike uses the custom DELETE annotation so it can carry a body. Each draft call has two
 * overloads, one taking a RebelBlocObject and one a raw Map, both answered with a RebelBlocObject.
 */
package com.fennovel.android.api.posts;

import com.fennovel.android.api.DELETE_BODY_SUPPORTED;
import com.fennovel.android.data.RebelBlocObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface PostServices {

    @POST("/core/feeds/post/likes/")
    void like(@Body LikeRequest request, Callback<Response> callback);

    @DELETE_BODY_SUPPORTED("/core/feeds/post/likes/")
    void unlike(@Body LikeRequest request, Callback<Response> callback);

    @POST("/core/mobile/1.0/core/feeds/site/real_drafts/{siteId}")
    void createDraft(@Path("siteId") int siteId, @Body RebelBlocObject body, Callback<RebelBlocObject> callback);

    @POST("/core/mobile/1.0/core/feeds/site/real_drafts/{siteId}")
    void createDraft(@Path("siteId") int siteId, @Body Map<String, Object> body, Callback<RebelBlocObject> callback);

    /**
     * Both ids fill the path, e.g. updateDraft(5, 42L, body, cb) targets .../real_drafts/5/42.
     */
    @PUT("/core/mobile/1.0/core/feeds/site/real_drafts/{siteId}/{postId}")
    void updateDraft(@Path("siteId") int siteId, @Path("postId") long postId, @Body RebelBlocObject body, Callback<RebelBlocObject> callback);

    @PUT("/core/mobile/1.0/core/feeds/site/real_drafts/{siteId}/{postId}")
    void updateDraft(@Path("siteId") int siteId, @Path("postId") long postId, @Body Map<String, Object> body, Callback<RebelBlocObject> callback);

}
