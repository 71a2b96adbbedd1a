/*
 * Handles the server reply to a like request. Success sends a like tracking event with the post
 * URL and passes liked to updateCachedLikes; failure reverts the button.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LikeCallback implements Callback {
    final PermalinkFragment fragment;
    final boolean liked;

    LikeCallback(PermalinkFragment fragment, boolean liked)
    {
        this.fragment = fragment;
        this.liked = liked;
    }

    /**
     * Failure shows an alert and sets the button back to not liked, where UnlikeCallback sets it to liked.
     */
    public final void failure(RetrofitError error)
    {
        // The alert needs an activity, so it is skipped once the fragment is detached, but the
        // like state is still reset.
        if (fragment.getActivity() != null)
            Crouton.makeText(fragment.getActivity(), "Error when marking as like on server", RMStyle.ALERT).show();
        fragment.updateLikeState(false);
    }

    public final void success(Object obj, Response response)
    {
        fragment.tracker.sendEvent("like", "permalink_post", fragment.currentPost.getPost_url(), null);
        fragment.updateCachedLikes(liked);
    }
}
