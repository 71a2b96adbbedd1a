/*
 * Enables the comment send button only while the input is non-empty, checking after every edit.
 */
package com.fennovel.android.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class CommentTextWatcher implements TextWatcher {
	final CommentsFragment fragment;

	CommentTextWatcher(CommentsFragment f) {
		fragment = f;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// setEnabled runs only when the state flips: the first typed character enables the button
		// and deleting the last one disables it. Other edits leave it alone.
		if (editable.length() > 0 && !fragment.mSendButton.isEnabled()) {
			fragment.mSendButton.setEnabled(true);
		} else if (editable.length() == 0 && fragment.mSendButton.isEnabled()) {
			fragment.mSendButton.setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
