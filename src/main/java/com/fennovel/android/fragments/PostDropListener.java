/*
 * Reorders posts when a drag ends: the local list is moved and redrawn first, then a background
 * task sends the new order.
 */
package com.fennovel.android.fragments;

import com.mobeta.android.dslv.DragSortListView;
import com.fennovel.android.async.ReorderPostAsync;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.util.AsyncTask;

final class PostDropListener implements DragSortListView.DropListener{
    final MovePostFragment fragment;
    PostDropListener(MovePostFragment movePostFragment){
        this.fragment = movePostFragment;
    }
    @Override
    public void drop(int from, int to) {
        if (from != to)
        {
            RebelBlocObject item = fragment.blocs.get(from);
            // Removing before inserting makes the target index count in the shortened list:
            // [A,B,C] with drop(0,2) gives [B,C,A].
            fragment.blocs.remove(from);
            fragment.blocs.add(to, item);
            fragment.adapter.notifyDataSetChanged();
            // The running task is kept on the fragment.
            fragment.task = new ReorderPostAsync(from, to, fragment.blocs, fragment.siteId, fragment.subpageId, fragment.getActivity(), fragment.adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
