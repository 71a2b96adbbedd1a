/*
 * Retrofit calls for a site's subpages: two asynchronous list reads, an asynchronous create and an
 * asynchronous edit, and a synchronous delete. Paths differ in prefix, the reads and delete under
 * /core/mobile/1.0 and the create and edit under /core/feeds.
 */
package com.fennovel.android.api.subpages;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SubPagesServices {

	/**
	 * stage=1 is fixed in the relative URL, and site_id is appended as a further query parameter.
	 */
	@GET("/core/mobile/1.0/core/feeds/site/subpages?stage=1")
	void getStages(@Query("site_id") int siteId, Callback<List<SubPageVO>> stages);

	@GET("/core/mobile/1.0/core/feeds/site/subpages")
	void getSubPage(@Query("site_id") int siteId, Callback<List<SubPageVO>> stages);

	/**
	 * The same NewSubPageResponse type is sent as the body and parsed back as the result.
	 */
	@POST("/core/feeds/site/subpages/{site_id}")
	void newSubPage(@Path("site_id") int siteId, @Body NewSubPageResponse body, Callback<NewSubPageResponse> newSubPageCallback);

	@PUT("/core/feeds/site/subpages/{site_id}/{subpage_id}")
	void editSubPage(@Path("site_id") int siteId, @Path("subpage_id") int subpageId, @Body SubPageVO subpage,
			Callback<SubPageVO> editSubPageCallback);

	/**
	 * Synchronous: returns the raw Response and blocks the calling thread.
	 */
	@DELETE("/core/mobile/1.0/core/feeds/site/subpages/{site_id}/{subpage_id}")
	Response deleteSubPage(@Path("site_id") int siteId, @Path("subpage_id") int subpageId);

}
