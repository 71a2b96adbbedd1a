/*
 * Replaces the follow list's contents with the given follows, and only then lets the fragment end
 * its refresh state.
 */
package com.fennovel.android.fragments;

import java.util.List;

// Refresh list with new data
final class FollowListUpdateRunnable implements Runnable {
    final FollowBaseFragment fragment;
    final List follows;
    FollowListUpdateRunnable(FollowBaseFragment followsFragment, List checkedFollows) {
        this.fragment = followsFragment;
        this.follows = checkedFollows;
    }
    @Override
    public void run() {
        fragment.followingAdapter.setData(follows);
        fragment.dataRefreshed();
    }
}
