/*
 * Completes a follow-section request: success records the section as followed, and failure reverts
 * the follow state and alerts the user.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

// Callback for the request to follow a section
final class SectionFollowCallback implements Callback{
    final DraftsFragment fragment;
    final int sectionId;
    SectionFollowCallback(DraftsFragment draftsFragment, int sectionId) {
        this.fragment = draftsFragment;
        this.sectionId = sectionId;
    }
    @Override
    public void success(Object sectionFollowResult, Response response) {
        // The map is written without an isAdded check, so it holds the result even if the fragment
        // has been detached.
        fragment.followedSections.put(sectionId, true);
    }

    @Override
    public void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            // Passing false returns the follow state to not following.
            fragment.setFollowState(false);
            Crouton.makeText(fragment.getActivity(), R.string.error_following_section, Style.ALERT).show();
        }
    }
}
