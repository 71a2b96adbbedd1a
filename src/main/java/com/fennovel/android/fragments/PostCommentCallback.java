package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.comments.PostComment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the result of sending a pending comment. position indexes that comment within
 * pendingComments.
 */
final class PostCommentCallback implements Callback {
    final CommentsFragment fragment;
    final int position;

    PostCommentCallback(CommentsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public final void success(Object result, Response response) {
        PostComment postComment = (PostComment) result;
        if (fragment.isAdded()) {
            CommentsFragment.CommentsAdapter commentsAdapter = fragment.adapter;
            // Emptiness must be checked before the add below, because afterwards the count is
            // always at least one.
            int pendingPosition = position;
            // First comment in an empty list: switch from the empty/error state to the list
            if (commentsAdapter.comments.size() + commentsAdapter.pendingComments.size() == 0) {
                commentsAdapter.fragment.mErrorTextView.setVisibility(8);
                commentsAdapter.fragment.mEmptyTextView.setVisibility(8);
                commentsAdapter.fragment.mCommentsList.setVisibility(0);
            }
            // The server's copy goes to the top of the list.
            commentsAdapter.comments.add(0, postComment);
            // remove(int) drops the entry by index, so position must still match this comment's
            // slot in pendingComments.
            commentsAdapter.pendingComments.remove(pendingPosition);
            commentsAdapter.notifyDataSetChanged();
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            Crouton.makeText(fragment.getActivity(), R.string.error_posting_comment, Style.ALERT).show();
            // On failure the pending entry stays in the list and is marked failed at the same
            // position.
            fragment.adapter.markFailed(position);
        }
    }
}
