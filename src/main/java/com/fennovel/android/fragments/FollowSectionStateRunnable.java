package com.fennovel.android.fragments;

import com.fennovel.android.R;

// Set state of follow button based on whether the user is now following a section
final class FollowSectionStateRunnable implements Runnable {
    final DraftsFragment fragment;
    final Boolean following;
    FollowSectionStateRunnable(DraftsFragment draftsFragment, Boolean isFollowing){
        this.fragment = draftsFragment;
        this.following = isFollowing;
    }
    @Override
    public void run() {
        // Unboxes following, so a null value throws here rather than picking a label.
        if (following) {
            fragment.mFollowSectionButton.setText(fragment.getString(R.string.following));
        }else {
            fragment.mFollowSectionButton.setText(fragment.getString(R.string.follow));
        }
        // Selected state is kept in step with the label: true only while following.
        fragment.mFollowSectionButton.setSelected(following);
    }
}
