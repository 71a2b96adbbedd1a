/*
 * Handles the server reply to an unlike request. Success sends an unlike tracking event with the
 * post URL and passes unliked to updateCachedLikes, mirroring LikeCallback with the opposite event
 * name.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UnlikeCallback implements Callback {
    final PermalinkFragment fragment;
    final boolean unliked;

    UnlikeCallback(PermalinkFragment fragment, boolean flag)
    {
        this.fragment = fragment;
        unliked = flag;
    }

    /**
     * Failure shows an alert and sets the button back to liked, where LikeCallback sets it to not liked.
     */
    public final void failure(RetrofitError error)
    {
        // The alert is skipped without an activity, but the like state is reset to liked either
        // way.
        if (fragment.getActivity() != null)
            Crouton.makeText(fragment.getActivity(), "Error when marking as unlike on server", RMStyle.ALERT).show();
        fragment.updateLikeState(true);
    }

    public final void success(Object obj, Response response)
    {
        fragment.tracker.sendEvent("unlike", "permalink_post", fragment.currentPost.getPost_url(), null);
        fragment.updateCachedLikes(unliked);
    }
}
