/*
 * Removes a swiped-out post from the local list and redraws it; this listener sends nothing to the
 * server.
 */
package com.fennovel.android.fragments;

import com.mobeta.android.dslv.DragSortListView;

final class PostRemoveListener implements DragSortListView.RemoveListener{
    final MovePostFragment fragment;
    PostRemoveListener(MovePostFragment movePostFragment){
        this.fragment = movePostFragment;
    }
    @Override
    public void remove(int which) {
        fragment.blocs.remove(which);
        fragment.adapter.notifyDataSetChanged();
    }
}
