/*
 * Declares the Retrofit calls for the user lists under whoshere and for sending app invites. Three
 * methods fix the mode in the URL; getWhoIsHere takes it as a parameter instead.
 */
package com.fennovel.android.api.community;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CommunityService {

	/**
	 * Each of these three requests puts its mode in the path string, so it takes no mode
	 * parameter.
	 */
	@GET("/core/river/whoshere/?mode=popular")
	public void getPopularUsers(
				Callback<ArrayList<WhoIsHere>> callback
			);

	@GET("/core/river/whoshere/?mode=active")
	public void getActiveUsers(
				Callback<ArrayList<WhoIsHere>> callback
			);

	@GET("/core/river/whoshere/?mode=new")
	public void getNewUsers(
				Callback<ArrayList<WhoIsHere>> callback
			);

	/**
	 * The mode string is sent as a query parameter.
	 */
	@GET("/core/river/whoshere/")
	public void getWhoIsHere(@Query("mode") String mode,
				Callback<ArrayList<WhoIsHere>> callback
			);

	@POST("/core/mobile/1.0/core/community/appinvites/")
	public void sendInvite(@Body InviteBody emails, Callback<InviteResponse> response);
}
