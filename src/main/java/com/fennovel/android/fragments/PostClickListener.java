/*
 * Handles a tap on a row's post control. It sends that row's comment text and list position to the
 * fragment's postComment, hides the tapped control and shows an indeterminate progress bar in the
 * same row.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.api.comments.PostComment;

final class PostClickListener implements View.OnClickListener {
	final CommentsFragment.ViewHolder holder;
	final CommentsFragment.CommentsAdapter adapter;
	final PostComment comment;
	final int position;

	PostClickListener(CommentsFragment.CommentsAdapter a, PostComment c, int p, CommentsFragment.ViewHolder h) {
		adapter = a;
		comment = c;
		position = p;
		holder = h;
	}

	@Override
	public final void onClick(View arg0) {
		adapter.fragment.postComment(comment.text, position);
		// Once the control is hidden it can no longer be tapped, so the same comment cannot be
		// sent twice from this row while the request runs.
		arg0.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressBar.setIndeterminate(true);
	}
}
