package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.api.comments.PostComment;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the result of sending a pending comment. position indexes that comment within
 * pendingComments when it is sent; the comment itself is kept, as its index can change.
 */
final class PostCommentCallback implements Callback {
    final CommentsFragment fragment;
    final Object pendingComment;

    PostCommentCallback(CommentsFragment fragment, int position) {
        this.fragment = fragment;
        this.pendingComment = fragment.adapter.pendingComments.get(position);
    }

    public final void success(Object result, Response response) {
        PostComment postComment = (PostComment) result;
        if (fragment.isAdded()) {
            CommentsFragment.CommentsAdapter commentsAdapter = fragment.adapter;
            // Emptiness must be checked before the add below, because afterwards the count is
            // always at least one.
            // First comment in an empty list: switch from the empty/error state to the list
            if (commentsAdapter.comments.size() + commentsAdapter.pendingComments.size() == 0) {
                commentsAdapter.fragment.mErrorTextView.setVisibility(View.GONE);
                commentsAdapter.fragment.mEmptyTextView.setVisibility(View.GONE);
                commentsAdapter.fragment.mCommentsList.setVisibility(View.VISIBLE);
            }
            // The server's copy goes to the top of the list.
            commentsAdapter.comments.add(0, postComment);
            // The entry is dropped by reference, so earlier removals that shift its slot in
            // pendingComments do not matter.
            commentsAdapter.pendingComments.remove(pendingComment);
            commentsAdapter.notifyDataSetChanged();
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            Crouton.makeText(fragment.getActivity(), R.string.error_posting_comment, Style.ALERT).show();
            // On failure the pending entry stays in the list and is marked failed where it now
            // stands.
            fragment.adapter.markFailed(fragment.adapter.pendingComments.indexOf(pendingComment));
        }
    }
}
