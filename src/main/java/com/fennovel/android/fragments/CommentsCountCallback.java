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

    /**
     * Zero or negative counts show nothing and counts over 99 are capped: 5 shows "5", 100 shows
     * "99+". A failed request also leaves the label empty.
     */
    public final void success(Object obj, Response response)
    {
        obj = (CommentsCount)obj;
        if (((CommentsCount) (obj)).count > 0)
        {
            if (((CommentsCount) (obj)).count > 99)
            {
                obj = "99+";
            } else
            {
                obj = String.valueOf(((CommentsCount) (obj)).count);
            }
        } else
        {
            obj = "";
        }
        fragment.view.commentsCountView.setText(((CharSequence) (obj)));
    }
}
