/*
 * Declares the Retrofit calls for comments on a post, each in a community and a private variant: a
 * count, a list, a post and a delete. Every method returns void and runs asynchronously,
 * delivering the parsed result or an error to its Callback. The list calls share a path and are
 * overloaded, and the overload with since_id adds that cursor to the query. Posting sends a
 * PostCommentBody and gets back the stored PostComment.
 */
package com.fennovel.android.api.comments;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class CommentsServices {
	public static interface CommentsService {
		/**
		 * The site and post ids are placed in the path, so the same request serves any post on any
		 * site.
		 */
		@GET("/core/feeds/post/comments_counter/community/{site_id}/{post_id}")
		void getCommunityCommentCount(
			@Path("site_id") int site_id, @Path("post_id") long post_id, Callback<CommentsCount> cb);

		/**
		 * First page of community comments for the acting user, with at most limit entries.
		 */
		@GET("/core/feeds/comments/community/")
		void getCommunityCommentList(
				@Query("acted_user_id") int acted_user_id,
				@Query("site_id") int site_id,
				@Query("post_id") long post_id,
				@Query("limit") int limit,
				Callback<CommunityComments> cb);

		/**
		 * Same request with since_id added as a query parameter, for fetching a later page
		 * relative to an already known comment id.
		 */
		@GET("/core/feeds/comments/community/")
		void getCommunityCommentList(
				@Query("acted_user_id") int acted_user_id,
				@Query("site_id") int site_id,
				@Query("post_id") long post_id,
				@Query("since_id") long since_id,
				@Query("limit") int limit,
				Callback<CommunityComments> cb);

		/**
		 * Private counterpart of the community list, with the same parameters and the same
		 * CommunityComments result type.
		 */
		@GET("/core/feeds/comments/private/")
		void getInternalCommentList(
				@Query("acted_user_id") int acted_user_id,
				@Query("site_id") int site_id,
				@Query("post_id") long post_id,
				@Query("limit") int limit,
				Callback<CommunityComments> cb);

		@GET("/core/feeds/comments/private/")
		void getInternalCommentList(
				@Query("acted_user_id") int acted_user_id,
				@Query("site_id") int site_id,
				@Query("post_id") long post_id,
				@Query("since_id") long since_id,
				@Query("limit") int limit,
				Callback<CommunityComments> cb);

		/**
		 * The body's fields, including its creation timestamp and acting user, are serialized to
		 * JSON; the reply is parsed as one PostComment.
		 */
		@POST("/core/feeds/comments/community/")
		void postCommunityComment(@Body PostCommentBody commentData, Callback<PostComment> cb);

		@POST("/core/feeds/comments/private/")
		void postInternalComment(@Body PostCommentBody commentData, Callback<PostComment> cb);

		/**
		 * The comment id goes in the path, while the owning post id is sent as a query parameter;
		 * the callback receives a Long.
		 */
		@DELETE("/core/feeds/comments/community/{comment_id}")
		void removeCommunityComment(@Path("comment_id") long id, @Query("post_id") long post_id, Callback<Long> cb);

		@DELETE("/core/feeds/comments/private/{comment_id}")
		void removeInternalComment(@Path("comment_id") long id, @Query("post_id") long post_id, Callback<Long> cb);
	}
}
