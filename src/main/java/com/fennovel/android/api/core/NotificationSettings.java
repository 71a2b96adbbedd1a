/*
 * Holds the seven push notification switches that are read inside Settings and sent in
 * saveNotificationSettings. Each switch is a boxed Boolean with a default, and Gson's use of the
 * no-argument constructor keeps a default whenever a key is missing from the JSON. load replaces
 * all seven values with a copy cached on disk, if there is one. Serializable, so the object can be
 * cached or passed between Android components.
 */
package com.fennovel.android.api.core;

import android.content.Context;

import com.fennovel.android.data.RebelUserInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

 public class NotificationSettings implements Serializable{

	private static final long serialVersionUID = -4835714301665325899L;
	/**
	 * Defaults: likes false, user follows true, new comment false, featured true, published false,
	 * trending true, follows another user false.
	 */
	@Expose
	@SerializedName("push_notification_likes_on_post")
	public Boolean push_notification_likes_on_post = false;

	@Expose
	@SerializedName("push_notification_user_follows")
	public Boolean push_notification_user_follows = true;

	@Expose
	@SerializedName("push_notification_new_comment")
	public Boolean push_notification_new_comment = false;

	@Expose
	@SerializedName("push_notification_featured_post")
	public Boolean push_notification_featured_post = true;

	@Expose
	@SerializedName("push_notification_post_published")
	public Boolean push_notification_post_published = false;

	@Expose
	@SerializedName("push_notification_trending_post")
	public Boolean push_notification_trending_post = true;


	@Expose
	@SerializedName("push_notification_follows_another_user")
	public Boolean push_notification_follows_another_user = false;

	public NotificationSettings(){}

	/**
	 * Fills this from the settings cached on disk; false, leaving the defaults, when none are
	 * cached. Blocks, so call it off the main thread.
	 */
	public boolean load(Context context) {
		// No copy cached means no change, so the object keeps whatever values it held before the
		// call.
		NotificationSettings cached = RebelUserInfo.getCachedNotificationSettings(context);
		if (cached == null) {
			return false;
		}
		// Each field is copied as is, so a null in the cached copy replaces the default here.
		push_notification_likes_on_post = cached.push_notification_likes_on_post;
		push_notification_user_follows = cached.push_notification_user_follows;
		push_notification_new_comment = cached.push_notification_new_comment;
		push_notification_featured_post = cached.push_notification_featured_post;
		push_notification_post_published = cached.push_notification_post_published;
		push_notification_trending_post = cached.push_notification_trending_post;
		push_notification_follows_another_user = cached.push_notification_follows_another_user;
		return true;
	}


}
