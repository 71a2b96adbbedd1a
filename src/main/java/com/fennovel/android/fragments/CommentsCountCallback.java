/*
 * Fills the post's comment-count label from a server reply. It caps the shown number and leaves
 * the label empty on failure or when there are no comments.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.comments.CommentsCount;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentsCountCallback implements Callback {
    final PermalinkFragment fragment;

    CommentsCountCallback(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void failure(RetrofitError error)
    {
        fragment.view.commentsCountView.setText("");
    }

    public final void success(Object obj, Response response)
    {
        CommentsCount commentsCount = (CommentsCount)obj;
        String countText;
        // Zero or negative counts show nothing, 1 to 99 show the number (42 gives "42"), and 100
        // or more show "99+".
        if (commentsCount.count > 0)
        {
            if (commentsCount.count > 99)
            {
                countText = "99+";
            } else
            {
                countText = String.valueOf(commentsCount.count);
            }
        } else
        {
            countText = "";
        }
        fragment.view.commentsCountView.setText(countText);
    }
}
