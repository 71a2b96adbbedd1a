/*
 * FollowStatusCallback sets it on the follow button once the server reports the follow state; each
 * tap calls toggleFollow on the fragment.
 */
package com.fennovel.android.fragments;

import android.view.View;

/** Click listener for {@link ProfilePagerFragment#toggleFollow()}. */
final class FollowButtonClickListener implements View.OnClickListener {
    final ProfilePagerFragment fragment;

    FollowButtonClickListener(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.toggleFollow();
    }
}
