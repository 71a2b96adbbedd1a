package com.fennovel.android.fragments;

import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LikeCallback implements Callback {
    final PermalinkFragment fragment;
    final boolean liked;

    LikeCallback(PermalinkFragment permalinkfragment, boolean flag)
    {
        fragment = permalinkfragment;
        liked = flag;
    }

    /**
     * Failure shows an alert and passes false to access$4300, where UnlikeCallback passes true.
     */
    public final void failure(RetrofitError retrofiterror)
    {
        Crouton.makeText(fragment.getActivity(), "Error when marking as like on server", RMStyle.ALERT).show();
        PermalinkFragment.access$4300(fragment, false);
    }

    public final void success(Object obj, Response response)
    {
        // The like is tracked only after the server confirms it.
        fragment.tracker.sendEvent("like", "permalink_post", fragment.post.getPost_url(), null);
        PermalinkFragment.access$4100(fragment, liked);
    }
}
