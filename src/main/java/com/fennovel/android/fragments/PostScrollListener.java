/*
 * Scroll listener for the post-moving list; both callbacks have empty bodies, so scrolling changes
 * nothing on the fragment.
 */
package com.fennovel.android.fragments;

import android.widget.AbsListView;

final class PostScrollListener implements AbsListView.OnScrollListener{
    final MovePostFragment fragment;
    PostScrollListener(MovePostFragment movePostFragment){
        this.fragment = movePostFragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
