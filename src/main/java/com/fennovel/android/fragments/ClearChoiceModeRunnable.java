package com.fennovel.android.fragments;

import android.widget.ListView;

/**
 * Turns single choice off, so plain taps no longer check rows. A mode started since, by a second
 * long press, keeps its choice mode and checked row.
 */
final class ClearChoiceModeRunnable implements Runnable {
	final CommentsActionModeCallback listener;

	ClearChoiceModeRunnable(CommentsActionModeCallback l) {
		listener = l;
	}

	@Override
	public final void run() {
		if (listener.fragment.actionMode == null) {
			listener.fragment.mCommentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
	}
}
