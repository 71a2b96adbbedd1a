package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.site.FollowsResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// Callback for the request for follows
final class FollowsFetchCallback implements Callback{
    final FollowLoadRunnable loader;
    final int requestId;
    FollowsFetchCallback(FollowLoadRunnable followLoadRunnable, int id){
        this.loader = followLoadRunnable;
        this.requestId = id;
    }
    @Override
    public void success(Object o, Response response) {
        // The cast assumes the follows service always answers with a FollowsResponse.
        FollowsResponse followsResponse = (FollowsResponse) o;
        if (loader.fragment.isAdded()) {

            // Get list of follows
            ArrayList<FollowsResponse.Site> checkedFollows;
            // Type 1 shows followers; any other type shows the sites this one follows.
            if (loader.fragment.type == 1) {
                checkedFollows = followsResponse.followers;
            }else{
                checkedFollows = followsResponse.follows;
            }

            // Cache list of follows
            if (loader.fragment.isFirstLoad) {
                // Only the first successful load is cached, and the flag is cleared before the
                // write.
                loader.fragment.isFirstLoad = false;
                loader.fragment.cacheFollows(checkedFollows);
            }

            // Show follows if the browsed site is the user's own site
            if (loader.fragment.siteId == requestId) {
                // The own site's follows are the followed sites; for another site, the user's
                // follows (requestId) are fetched before the list is shown.
                loader.fragment.followedSites = followsResponse.follows;
                loader.fragment.showFollows(checkedFollows);
            }else{
                loader.fragment.refreshFollowedSites(requestId, checkedFollows);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (loader.fragment.isAdded()) {
            // Failure still ends the refresh, but the error banner appears only while the fragment
            // is visible.
            loader.fragment.dataRefreshed();
            if (loader.fragment.userVisible) {
                Crouton.makeText(loader.fragment.getActivity(), loader.fragment.getString(R.string.connection_problem), Style.ALERT).show();
            }
        }
    }
}
