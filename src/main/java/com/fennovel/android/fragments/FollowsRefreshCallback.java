/*
 * Finishes a follow-list load once the user's own followed sites have come back: followedSites is
 * updated first, then the list fetched earlier is shown.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.site.FollowsResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// Callback for the request to refresh follows
final class FollowsRefreshCallback implements Callback{
    final FollowBaseFragment fragment;
    final List follows;
    FollowsRefreshCallback(FollowBaseFragment followsFragment, List checkedFollows) {
        this.fragment = followsFragment;
        this.follows = checkedFollows;
    }
    @Override
    public void success(Object o, Response response) {
        FollowsResponse followsResponse = (FollowsResponse) o;

        // Results that arrive after the fragment has been detached are dropped, on success and on
        // failure alike.
        if (fragment.isAdded()) {
            // Show follows
            fragment.followedSites = followsResponse.follows;
            // Shows the list captured at construction; this response only supplies followedSites.
            fragment.showFollows(follows);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            // On failure the refresh state still ends, but the connection alert appears only while
            // the fragment is visible to the user.
            fragment.dataRefreshed();
            if (fragment.userVisible) {
                Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), Style.ALERT).show();
            }
        }
    }
}
