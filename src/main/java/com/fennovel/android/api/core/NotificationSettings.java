package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

 /**
  * The field initializers are the defaults. Gson runs the no-arg constructor, so a missing key
  * keeps its default, but an explicit JSON null sets the field to null.
  */
 public class NotificationSettings implements Serializable{

	/**
	 * Keep this value fixed so stored instances still deserialize.
	 */
	private static final long serialVersionUID = -4835714301665325899L;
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


}
