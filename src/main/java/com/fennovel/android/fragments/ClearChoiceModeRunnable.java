package com.fennovel.android.fragments;

import android.widget.ListView;

/**
 * Turns single choice off, so plain taps no longer check rows.
 */
final class ClearChoiceModeRunnable implements Runnable {
	final CommentsActionModeCallback listener;

	ClearChoiceModeRunnable(CommentsActionModeCallback l) {
		listener = l;
	}

	@Override
	public final void run() {
		listener.fragment.mCommentsList.setChoiceMode(ListView.CHOICE_MODE_NONE);
	}
}
