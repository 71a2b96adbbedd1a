/*
 * Models one comment as the list calls return it, and also builds a local comment for the current
 * user before the server returns one. Nested User carries the author's logo and name.
 */
package com.fennovel.android.api.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.site;

public class PostComment {

	@Expose
	@SerializedName("acted_user_site_id")
	public int authorSiteId;

	@Expose
	@SerializedName("formated_ts")
	public String formattedDate;

	/**
	 * Carries no Gson annotations, unlike the other fields; the constructor leaves it false.
	 */
	public boolean isFailed;

	@Expose
	@SerializedName("is_follow")
	public boolean isFollowed;

	@Expose
	@SerializedName("likes")
	public int likes;

	@Expose
	@SerializedName("text")
	public String text;

	@Expose
	@SerializedName("id")
	public long id;

	@Expose
	@SerializedName("user")
	public User author;



	/**
	 * Fills the author from the current user's site data, so a just-written comment can be shown
	 * with a name and logo before the server's copy exists.
	 */
	public PostComment(String text) {
		this.text = text;

		User u = new User();
		int site_id = RebelUserInfo.getUserSiteId();
		site site = null;
		// A negative id, for example -1, means no current user site, so the last site the user
		// owned is used instead.
		if (site_id < 0) {
			site_id = RebelUserInfo.getLastOwnSiteId();
		}
		site = RebelUserInfo.getSite(site_id);
		// If no site is found, the author's logo and name stay null.
		if (site != null) {
			u.logoUrl = site.getDisplay_logo();
			u.name = site.getName();
		}
		author = u;

		// A locally built comment starts as followed.
		isFollowed = true;
	}

	public class User {
		@Expose
		@SerializedName("logo")
		public String logoUrl;

		@Expose
		@SerializedName("name")
		public String name;
	}
}
