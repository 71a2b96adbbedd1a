/*
 * Models the response of the settings call as one tree: the parent and user sites, the list of
 * sites, the login providers, the account user and the notification settings. Nested types
 * describe a site, its pages, its permissions, a provider and the user. Every type in the tree
 * implements Serializable, so the whole tree can be stored or passed as one object. Site,
 * SitePage, Provider and User are inner classes, so serializing one also serializes its enclosing
 * Settings, while Permissions is static.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Settings implements Serializable {

	private static final long serialVersionUID = -6315663636633848721L;

	@Expose
	@SerializedName("parent_site")
	public Site parentSite;

	@Expose
	@SerializedName("user_site")
	public Site userSite;

	@Expose
    @SerializedName("push_notification_settings")
    public NotificationSettings notification_settings;

	@Expose
	public ArrayList<Site> sites;

	/**
	 * Keyed by the names the server sends, one Provider per linked account.
	 */
	@Expose
	public HashMap<String, Provider> providers;

	@Expose
	public User user;

	/**
	 * Login provider status: whether the token has expired, a status flag, the account's name and
	 * avatar, and an auth URL.
	 */
	public class Provider implements Serializable {

		private static final long serialVersionUID = -4735064060865470711L;

		@Expose
		@SerializedName("token_expired")
		public boolean tokenExpired;

		@Expose
		public boolean status;

		@Expose
		@SerializedName("user_name")
		public String userName;

		@Expose
		@SerializedName("user_avatar")
		public String userAvatar;

		@Expose
		@SerializedName("auth_url")
		public String authUrl;
	}


	public class User implements Serializable {

		private static final long serialVersionUID = 4792697614484395088L;

		@Expose
		@SerializedName("id")
		public int id;

		@Expose
		@SerializedName("email")
		public String email;

		@Expose
		@SerializedName("is_active")
		public boolean isActive;

		@Expose
		@SerializedName("mailchimp_username")
		public String mailchimpUsername;
	}

	/**
	 * One site with its logos, names, pages, permissions and linked social names.
	 */
	public class Site implements Serializable {

		private static final long serialVersionUID = 2450861572963824888L;

		@Expose
		public int id;

		@Expose
		public String logo;

		@Expose
		@SerializedName("display_logo")
		public String displayLogo;

		@Expose
		public String title;

		@Expose
		public String name;

		@Expose
		@SerializedName("about_html")
		public String aboutHtml;

		/**
		 * Read from the JSON key pages.
		 */
		@Expose
		@SerializedName("pages")
		public ArrayList<SitePage> subpages;

		@Expose
		@SerializedName("permissions")
		public Permissions permissions;

		@Expose
		@SerializedName("user_twitter_name")
		public String userTwitterName;

		@Expose
		@SerializedName("user_facebook_name")
		public String userFacebookName;

		/**
		 * Publishing flags, read back from the stored site JSON by the site settings screen.
		 */
		@Expose
		@SerializedName("favorites_to_drafts")
		public boolean favoritesToDrafts;

		@Expose
		@SerializedName("publish_posts_without_media")
		public boolean publishPostsWithoutMedia;

	}


	/**
	 * One page of a site; fields without SerializedName, such as order, isPublic and isUnlisted,
	 * use their field names as JSON keys.
	 */
	public class SitePage implements Serializable {

		private static final long serialVersionUID = -780023465832482099L;

		@Expose
		public int id;

		@Expose
		public int type;

		@Expose
		public int status;

		@Expose
		public String title;

		@Expose
		@SerializedName("site_id")
		public int siteId;

		@Expose
		public String url;

		@Expose
		@SerializedName("url_header_image")
		public String urlHeaderImage;

		@Expose
		@SerializedName("about_html")
		public String aboutHtml;

		@Expose
		public int order;

		/**
		 * Three separate flags from the server, none derived from the others.
		 */
		@Expose
		public boolean isPublic;

		@Expose
		public boolean isPrivate;

		@Expose
		public boolean isUnlisted;

		/**
		 * Per-page switches, keyed by the names the server sends.
		 */
		@Expose
		@SerializedName("page_settings")
		public HashMap<String, Boolean> pageSettings;

		@Expose
		@SerializedName("created_ts")
		public long createdTs;

		@Expose
		@SerializedName("tags")
		ArrayList<String> tags;


	}

	/**
	 * Every permission defaults to false, so a key missing from the JSON leaves that action not
	 * permitted.
	 */
	public static class Permissions implements Serializable {

		private static final long serialVersionUID = -4835714301665325898L;

		/**
		 * Each field maps one server key to one boolean.
		 */
		@Expose
		@SerializedName("edit_post_comments")
		public boolean editPostComments = false;

		@Expose
		@SerializedName("reorder_frontpage")
		public boolean reorderFrontPage = false;

		@Expose
		@SerializedName("create_draft")
		public boolean createDraft = false;

		@Expose
		@SerializedName("invite_collaborators")
		public boolean inviteCollaborators = false;

		@Expose
		@SerializedName("delete_site")
		public boolean deleteSite = false;

		@Expose
		@SerializedName("delete_post")
		public boolean deletePost = false;

		@Expose
		@SerializedName("manage_feeds")
		public boolean manageFeeds = false;

		@Expose
		@SerializedName("send_alerts")
		public boolean sendAlerts = false;

		@Expose
		@SerializedName("share_from_all_accounts")
		public boolean shareFromAllAccounts = false;

		@Expose
		@SerializedName("publish_post")
		public boolean publishPost = false;

		@Expose
		@SerializedName("manage_design")
		public boolean manageDesign = false;

		@Expose
		@SerializedName("edit_post")
		public boolean editPost = false;

		@Expose
		@SerializedName("delete_draft")
		public boolean deleteDraft = false;

		@Expose
		@SerializedName("manage_permissions")
		public boolean managePermissions = false;

		@Expose
		@SerializedName("edit_site")
		public boolean editSite = false;

	}

}
