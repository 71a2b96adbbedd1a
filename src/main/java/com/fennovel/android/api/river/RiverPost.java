/*
 * Models one river entry as received from the river endpoints: its emitter, event site, post
 * fields, likes and a list of community comments. Gson maps each field from the JSON key named in
 * its SerializedName, or from the field's own name where none is given. The class is Serializable,
 * so the nested Community_comment and User implement it too. toString gives the headline raw, and
 * getPostHeadlineClean gives it with the HTML removed.
 */
package com.fennovel.android.api.river;

import android.text.Html;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class RiverPost implements Serializable {

    private static final long serialVersionUID = 4951724392778282345L;

    /**
     * One community comment on the post, with its author in the nested User; being static, it can
     * be created without a RiverPost.
     */
    public static class Community_comment implements Serializable {

        private static final long serialVersionUID = 4951724392778282347L;

        @Expose
        @SerializedName("post_id")
        public int post_id;

        @Expose
        @SerializedName("site_id")
        public int site_id;

        @Expose
        @SerializedName("user")
        public User user;

        /**
         * The wire key is spelled formated_ts and lands in date; the Java name can change freely,
         * but the key must stay as written.
         */
        @Expose
        @SerializedName("formated_ts")
        public String date;

        @Expose
        @SerializedName("likes")
        public int likes;

        @Expose
        @SerializedName("created_ts")
        public int created_ts;

        @Expose
        @SerializedName("text")
        public String text;

        @Expose
        @SerializedName("acted_user_site_id")
        public int acted_user_site_id;

        @Expose
        @SerializedName("id")
        public int id;

        /**
         * A Boolean object rather than boolean, so a missing key leaves null instead of false;
         * check for null before unboxing.
         */
        @Expose
        @SerializedName("is_follow")
        public Boolean is_follow;

        @Expose
        @SerializedName("acted_user_id")
        public int acted_user_id;

        /**
         * An inner class, not a static one: each User holds a reference to its enclosing
         * Community_comment, and serializing a User also writes that comment.
         */
        public class User implements Serializable {

            private static final long serialVersionUID = 4951724392778282346L;

            @Expose
            @SerializedName("name")
            public String name;

            @Expose
            @SerializedName("logo")
            public String logo;

            @Expose
            @SerializedName("profile_link")
            public String profile_link;

            @Expose
            @SerializedName("rating")
            public int rating;
        }

    }

    @Expose
    @SerializedName("group_len")
    public int groupLen;

    @Expose
    public String id;

    @Expose
    public String emitter_username;

    @Expose
    @SerializedName("private_comments_count")
    public int privateCommentsCount;

    @Expose
    @SerializedName("holding_time")
    public int holdingTime;

    @Expose
    @SerializedName("emitter_site_name")
    public String emitterSiteName;

    @Expose
    @SerializedName("provider_username")
    public String providerUsername;

    @Expose
    @SerializedName("comment_text")
    public String commentText;

    @Expose
    @SerializedName("section_title")
    public String sectionTitle;

    @Expose
    @SerializedName("section_url")
    public String sectionUrl;

    @Expose
    @SerializedName("section_id")
    public int sectionId;

    /**
     * Raw nested maps: each key maps to an untyped LinkedHashMap whose contents are not checked
     * here, so readers must cast values themselves; insertion order is kept.
     */
    @Expose
    public LinkedHashMap<String, LinkedHashMap> likes;

    /**
     * A long here, while Community_comment.created_ts is an int.
     */
    @Expose
    @SerializedName("created_ts")
    public long createdTs;

    @Expose
    @SerializedName("other_emitter_site_name")
    public String otherEmitterSiteName;

    @Expose
    @SerializedName("community_comments_count")
    public int communityCommentsCount;

    @Expose
    @SerializedName("emitter_avatar")
    public String emitterAvatar;

    /**
     * Null when the key is absent; nothing in this class ties communityCommentsCount to the size
     * of this list.
     */
    @Expose
    @SerializedName("community_comments")
    public List<Community_comment> comments;

    @Expose
    @SerializedName("event_type_id")
    public int eventTypeId;

    @Expose
    @SerializedName("post_image")
    public String postImage;

    @Expose
    @SerializedName("event_type")
    public String eventType;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("event_site_name")
    public String eventSiteName;

    @Expose
    @SerializedName("site_id")
    public long siteId;

    @Expose
    @SerializedName("emitter_site_title")
    public String emitterSiteTitle;

    @Expose
    @SerializedName("emitter_site_id")
    public long emitterSiteId;

    @Expose
    @SerializedName("event_site_title")
    public String eventSiteTitle;

    @Expose
    @SerializedName("event_site_id")
    public long eventSiteId;

    @Expose
    @SerializedName("roar_name")
    public String roarName;

    @Expose
    @SerializedName("event_roar_id")
    public int eventRoarId;

    @Expose
    @SerializedName("event_avatar")
    public String eventAvatar;

    @Expose
    @SerializedName("event_post_id")
    public long eventPostId;

    @Expose
    @SerializedName("post_headline")
    public String postHeadline;

    @Expose
    @SerializedName("post_brief")
    public String postBrief;

    @Expose
    @SerializedName("post_permalink")
    public String postPermalink;

    /**
     * Returns the raw headline, with markup and entities, or null when the key was missing; use
     * getPostHeadlineClean for display text.
     */
    @Override
    public String toString() {
        return postHeadline;
    }

    /**
     * Strips tags and decodes entities, so "A &amp; <b>B</b>" becomes "A & B". It never returns
     * null, because a missing headline yields "".
     */
    public String getPostHeadlineClean() {
        // fromHtml yields a Spanned, and toString drops its styling spans, leaving plain
        // characters.
        return postHeadline != null ? Html.fromHtml(postHeadline).toString() : "";
    }
}
