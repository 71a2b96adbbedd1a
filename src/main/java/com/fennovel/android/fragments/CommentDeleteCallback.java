/*
 * Handles the answer to a comment-removal request. Failure shows an alert Crouton. Success removes
 * the comment with the returned id from the adapter's list, and shows the empty text if nothing is
 * left. Neither path runs once the fragment is detached.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.api.comments.PostComment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentDeleteCallback implements Callback {
	final CommentsFragment fragment;

	CommentDeleteCallback(CommentsFragment f) {
		fragment = f;
	}

	@Override
	public final void failure(RetrofitError e) {
		if (fragment.isAdded())
			Crouton.makeText(fragment.getActivity(), R.string.error_removing_comment, Style.ALERT).show();
	}

	@Override
	public final void success(Object o, Response r) {
		if (fragment.isAdded()) {
			// The success payload must be the removed comment's id as a Long; any other type
			// throws ClassCastException.
			final long commentId = (Long)o;
			final CommentsFragment.CommentsAdapter commentsAdapter = fragment.adapter;
			PostComment comment = null;
			for (final PostComment c : commentsAdapter.comments) {
				if (c.id == commentId) {
					comment = c;
					break;
				}
			}
			if (comment != null) {
				commentsAdapter.comments.remove(comment);
				commentsAdapter.notifyDataSetChanged();
			}
			// Checked even when no comment matched the id, so a list that was already empty still
			// shows the empty text.
			if (commentsAdapter.comments.size() == 0)
				commentsAdapter.fragment.mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}
}
