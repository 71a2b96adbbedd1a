/*
 * Builds the JSON body for posting a comment, filling the acting user and time itself so callers
 * pass only the post, site and text.
 */
package com.fennovel.android.api.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.data.RebelUserInfo;

public class PostCommentBody {

	@Expose
	@SerializedName("created_ts")
	public long timestamp;

	@Expose
	@SerializedName("post_id")
	public long postId;

	@Expose
	@SerializedName("site_id")
	public int siteId;

	@Expose
	@SerializedName("text")
	public String text;

	@Expose
	@SerializedName("acted_user_id")
	public int userId;

	@Expose
	@SerializedName("acted_user_site_id")
	public int userSiteId;

	/**
	 * Reads the user id and user site id at construction time, with no fallback for the site id.
	 */
	public PostCommentBody(long postId, int siteId, String text) {
		this.postId = postId;
		this.siteId = siteId;
		this.text = text;
		this.userId = RebelUserInfo.getUserId();
		this.userSiteId = RebelUserInfo.getUserSiteId();
		// Milliseconds since the epoch, sent as created_ts.
		this.timestamp = System.currentTimeMillis();
	}
}
