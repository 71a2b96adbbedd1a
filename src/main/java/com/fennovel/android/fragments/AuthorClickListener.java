/*
 * Passes the user id stored in a clicked author view's tag to the comments fragment's interaction
 * listener, when one is set.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class AuthorClickListener implements View.OnClickListener {
	final CommentsFragment.CommentsAdapter adapter;

	AuthorClickListener(CommentsFragment.CommentsAdapter a) {
		adapter = a;
	}

	@Override
	public final void onClick(View authorTextView) {
		if (adapter.fragment.interactionListener != null) {
			// The tag must hold the id in decimal; a non-numeric tag makes parseInt throw
			// NumberFormatException.
			final int userId = Integer.parseInt(authorTextView.getTag().toString());
			adapter.fragment.interactionListener.onAuthorClicked(userId);
		}
	}
}
