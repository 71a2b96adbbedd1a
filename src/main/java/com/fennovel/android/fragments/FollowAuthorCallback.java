package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.api.site.FollowSiteResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowAuthorCallback implements Callback {
    final PermalinkFragment fragment;

    FollowAuthorCallback(PermalinkFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void failure(RetrofitError error)
    {
    }

    /**
     * The server's status sets the follow state. Text changes only when following; otherwise the
     * button keeps its text but is deselected, and is shown either way.
     */
    public final void success(Object obj, Response response)
    {
        FollowSiteResponse followResponse = (FollowSiteResponse)obj;
        if (!fragment.isAdded())
        {
            return;
        }
        fragment.authorFollowed = followResponse.status;
        if (fragment.authorFollowed)
        {
            fragment.view.followAuthorButton.setText(fragment.getString(R.string.following_author));
        }
        fragment.view.followAuthorButton.setSelected(fragment.authorFollowed);
        fragment.view.followAuthorButton.setVisibility(View.VISIBLE);
    }
}
