/*
 * Completes an unfollow-section request: success records the section as not followed, and failure
 * restores the follow state and alerts the user.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// Callback for the request to unfollow a section
final class SectionUnfollowCallback implements Callback{
    final DraftsFragment fragment;
    final int sectionId;
    SectionUnfollowCallback(DraftsFragment draftsFragment, int sectionId) {
        this.fragment = draftsFragment;
        this.sectionId = sectionId;
    }
    @Override
    public void success(Object sectionFollowResult, Response response) {
        // The map is written without an isAdded check, so it holds the result even if the fragment
        // has been detached.
        fragment.followedSections.put(sectionId, false);
    }

    @Override
    public void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            // Passing true puts the follow state back to following.
            fragment.setFollowState(true);
            Crouton.makeText(fragment.getActivity(), R.string.error_unfollowing_section, Style.ALERT).show();
        }
    }
}
