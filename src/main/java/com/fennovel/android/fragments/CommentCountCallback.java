/*
 * Handles the comment-count request for a comments fragment. On success it replaces the loading
 * and send views with the count and a sign-up button that opens login. On failure it shows the
 * fragment's load error.
 */
package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.api.comments.CommentsCount;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentCountCallback implements Callback {
    final CommentsFragment fragment;

    CommentCountCallback(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    public final void success(Object result, Response response) {
        CommentsCount commentsCount = (CommentsCount) result;
        // Both paths skip the update when the fragment is detached, because its views and
        // getString() need an attached fragment.
        if (fragment.isAdded()) {
            // Swaps the loading views and the send box for the comment count and a sign-up button.
            fragment.mLoadingTextView.setVisibility(View.GONE);
            fragment.mLoadingProgress.setVisibility(View.GONE);
            fragment.mSendCommentWrapper.setVisibility(View.GONE);
            fragment.mCountTextView.setVisibility(View.VISIBLE);
            // The count is formatted into the users_commented string as its single argument.
            fragment.mCountTextView.setText(fragment.getString(R.string.users_commented, new Object[]{
                Integer.valueOf(commentsCount.count)
            }));
            fragment.mSignUpButton.setVisibility(View.VISIBLE);
            // The listener keeps this callback so it can reach the fragment when clicked.
            fragment.mSignUpButton.setOnClickListener(new SignUpClickListener(this));
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            fragment.showLoadError();
        }
    }
}
