package com.fennovel.android.fragments;

import com.fennovel.android.api.site.FollowSiteResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Whether the user follows the profile's site. The button appears, with its click handler, once
 * the state is known; a failure leaves it hidden.
 */
final class FollowStatusCallback implements Callback {
    final ProfilePagerFragment fragment;

    FollowStatusCallback(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object o, Response response) {
        FollowSiteResponse followResponse = (FollowSiteResponse) o;
        fragment.following = followResponse.status;
        if (fragment.isAdded() && fragment.following != null) {
            fragment.setFollowState(fragment.following);
            fragment.mFollowButton.setOnClickListener(new FollowButtonClickListener(fragment));
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
