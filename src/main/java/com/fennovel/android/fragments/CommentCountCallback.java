package com.fennovel.android.fragments;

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
        if (fragment.isAdded()) {
            // Swaps the loading views and the send box for the comment count and a sign-up button.
            // The value 8 is View.GONE and 0 is View.VISIBLE.
            fragment.mLoadingTextView.setVisibility(8);
            fragment.mLoadingProgress.setVisibility(8);
            fragment.mSendCommentWrapper.setVisibility(8);
            fragment.mCountTextView.setVisibility(0);
            fragment.mCountTextView.setText(fragment.getString(R.string.users_commented, new Object[]{
                Integer.valueOf(commentsCount.count)
            }));
            fragment.mSignUpButton.setVisibility(0);
            // The sign-up button opens the Login screen.
            fragment.mSignUpButton.setOnClickListener(new SignUpClickListener(this));
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            fragment.showLoadError();
        }
    }
}
