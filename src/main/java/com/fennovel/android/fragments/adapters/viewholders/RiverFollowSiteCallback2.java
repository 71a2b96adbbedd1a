/*
 * Retrofit callback for a site follow request from a RiverViewHolder. On success it casts the body
 * to FollowSiteResponse, re-enables the follow button and applies the returned status. On failure
 * it only clears the holder's following flag.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import com.fennovel.android.api.site.FollowSiteResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverFollowSiteCallback2 implements Callback {
    final RiverViewHolder viewHolder;

    RiverFollowSiteCallback2(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void success(Object o, Response response) {
        FollowSiteResponse siteResponse = (FollowSiteResponse)o;
        viewHolder.followButton.setEnabled(true);
        viewHolder.setFollowState(siteResponse.status);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        viewHolder.following = false;
    }
}
