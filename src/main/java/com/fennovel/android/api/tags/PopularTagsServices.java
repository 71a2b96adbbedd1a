/*
 * Asynchronous Retrofit GET listing a site's popular tags, capped by the limit query parameter.
 */
package com.fennovel.android.api.tags;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public class PopularTagsServices {
    public interface PopularTagsService {
        @GET("/core/feeds/site/tags")
        void listTags(@Query("site_id") int site_id, @Query("limit") int limit, Callback<List<PageTag>> callback);
    }
}
