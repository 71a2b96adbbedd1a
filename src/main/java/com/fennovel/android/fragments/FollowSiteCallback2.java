/*
 * Retrofit callback for the profile's follow request: success records and shows the followed
 * state, failure shows an alert crouton and leaves the state as it was.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Answers the profile's follow request. The state and the button change only once the server
 * accepts.
 */
final class FollowSiteCallback2 implements Callback {
    final ProfilePagerFragment fragment;

    FollowSiteCallback2(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        // Set before the isAdded check, so the field is updated even when the fragment is no
        // longer attached; only the button change needs the view.
        fragment.following = true;
        if (fragment.isAdded()) {
            fragment.setFollowState(true);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            Crouton.makeText(fragment.getActivity(), R.string.error_following_site, Style.ALERT).show();
        }
    }
}
