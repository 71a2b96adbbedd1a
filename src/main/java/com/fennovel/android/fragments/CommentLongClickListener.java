/*
 * Starts the comment action mode on a long press and checks the pressed row. Rows for pending
 * comments are skipped; these are taken to be the first pendingComments.size() rows after the
 * header views.
 */
package com.fennovel.android.fragments;

import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
	final CommentsFragment fragment;
	final ActionMode.Callback callback;

	CommentLongClickListener(CommentsFragment f, ActionMode.Callback c) {
		fragment = f;
		callback = c;
	}

	@Override 
	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Example: with one header and two pending comments, positions 1 and 2 give 0 and 1, below
		// 2, so they are pending. Position 0 (the header) gives -1, so it is refused as well.
		boolean pendingPosition = false;
		CommentsFragment.CommentsAdapter commentsAdapter = fragment.adapter;
		
		// Pending comments can't be selected
		if ((position - fragment.mCommentsList.getHeaderViewsCount()) < commentsAdapter.pendingComments.size())
			pendingPosition = true;

		if (!pendingPosition) {
			fragment.getActivity().startActionMode(callback);
			fragment.mCommentsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			fragment.mCommentsList.setItemChecked(position, true);
		}

		// True consumes the press so no plain click follows; false passes it on to the list.
		return !pendingPosition;
	}
}
