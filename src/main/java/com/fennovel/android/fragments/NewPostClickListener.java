/*
 * Forwards a click on any view to the river fragment's clickOnNewPost method.
 */
package com.fennovel.android.fragments;

import android.view.View;

final class NewPostClickListener implements View.OnClickListener {
	final RiverBaseFragment fragment;

	NewPostClickListener(RiverBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.clickOnNewPost();
	}
}
