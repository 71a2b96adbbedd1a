/*
 * Forwards a tap on any comment row to the fragment's interaction listener and ignores which row
 * was tapped.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.AdapterView;

final class CommentsItemClickListener implements AdapterView.OnItemClickListener {
    final CommentsFragment fragment;

    CommentsItemClickListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, the tap is ignored.
        if (fragment.interactionListener != null) {
            fragment.interactionListener.onCommentsClicked();
        }
    }
}
