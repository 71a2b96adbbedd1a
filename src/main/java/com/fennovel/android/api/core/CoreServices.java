/*
 * Declares the Retrofit calls for native Twitter and Facebook login, user settings, email checks,
 * logout and push notification keys. The two login calls post a token body and get back a
 * NativeLoginResponse. Settings are read and saved on the same path with the session id filled in.
 * Notification keys are set through a pair of calls on one path, each with a
 * NotificationSettingsResponce body.
 */
package com.fennovel.android.api.core;

import com.fennovel.android.api.DELETE_BODY_SUPPORTED;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CoreServices {
	@POST("/core/users/mobile_login/twitter_native/")
	void twitterNativeLogin(@Body TwitterSSORequest twitterSSOModel,
			Callback<NativeLoginResponse> responseModel);

	/**
	 * Sends a FacebookSSORequest holding the access token and gets the same response type as the
	 * Twitter login.
	 */
	@POST("/core/users/mobile_login/facebook_native/")
	void facebookNativeLogin(@Body FacebookSSORequest twitterSSOModel,
			Callback<NativeLoginResponse> responseModel);

	/**
	 * Fetches the full Settings tree, including sites, providers, user and notification settings.
	 */
	@GET("/core/users/settings.js/#{sessionId}")
	void getSettings(@Path("sessionId") String sessionId, Callback<Settings> response);

	/**
	 * Multipart PUT whose only part is the NotificationSettings object, named
	 * push_notification_settings; the raw Response is returned.
	 */
	@PUT("/core/users/settings.js/#{sessionId}")
    @Multipart void saveNotificationSettings (@Path("sessionId") String sessionId, @Part("push_notification_settings") NotificationSettings mNotificationSettings,
    		Callback<retrofit.client.Response> mResponse);

    /**
     * Adds an X-Requested-With header to this request only.
     */
    @GET("/core/mobile/1.0/core/users/checkemail/")
    @Headers("X-Requested-With: XMLHttpRequest")
    public void checkEmail(@Query("email") String email, Callback<ResponseCheckEmail> mResponse);

    @GET("/core/users/logout/")
    void logout(Callback<retrofit.client.Response> response);

    /**
     * Paired with the false variant below: both use this path and carry one setting key in the
     * body.
     */
    @PUT("/core/pushnotification/manage/settings/")
	void setNotificationSettingsKeyTRUE(@Body NotificationSettingsResponce request_data, Callback<retrofit.client.Response> mResponse);

    @DELETE_BODY_SUPPORTED("/core/pushnotification/manage/settings/")
	void setNotificationSettingsKeyFalse(@Body NotificationSettingsResponce request_data, Callback<retrofit.client.Response> mResponse);

}
