/*
 * Drives the contextual action mode for one checked comment. Creating the mode inflates the
 * context menu and stores the mode in the fragment. The remove action deletes the checked row and
 * ends the mode. Ending the mode unchecks the row, queues ClearChoiceModeRunnable and clears the
 * stored mode.
 */
package com.fennovel.android.fragments;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.fennovel.android.R;

final class CommentsActionModeCallback implements ActionMode.Callback {
	final CommentsFragment fragment;

	CommentsActionModeCallback(CommentsFragment f) {
		fragment = f;
	}
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.comment_list_context_menu, menu);
		fragment.actionMode = mode;
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// False tells the framework the menu was not changed after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_remove:
				// The checked position counts header views, as the list reports it.
				fragment.removeComment(fragment.mCommentsList.getCheckedItemPosition());
				mode.finish();
				break;
		}
		return true;
	}

	@Override 
	public void onDestroyActionMode(ActionMode mode) {
		fragment.mCommentsList.setItemChecked(fragment.mCommentsList.getCheckedItemPosition(), false);
		// Posted to the list's queue, so it runs only after this callback returns and after
		// actionMode below has been cleared.
		fragment.mCommentsList.post(new ClearChoiceModeRunnable(CommentsActionModeCallback.this));
		fragment.actionMode = null;
	}
}
