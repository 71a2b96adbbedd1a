/*
 * Delivers loaded community comments to the fragment, or shows its load error on failure; in both
 * cases this happens only while the fragment is attached.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.comments.CommunityComments;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentsLoadCallback implements Callback {
    final CommentsFragment fragment;
    final long since;

    CommentsLoadCallback(CommentsFragment fragment, long since) {
        this.fragment = fragment;
        this.since = since;
    }

    public final void success(Object result, Response response) {
        CommunityComments comments = (CommunityComments) result;
        if (fragment.isAdded()) {
            // The second argument is true only when since is negative: -1 gives true, and 0 gives
            // false.
            fragment.showComments(comments, since < 0L);
        }
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            fragment.showLoadError();
        }
    }
}
