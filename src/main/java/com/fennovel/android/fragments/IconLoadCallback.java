/*
 * Picasso callback: once an image has loaded into the given ImageView, it sets that view's
 * drawable as the support action bar's icon. Load errors are ignored.
 */
package com.fennovel.android.fragments;

import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

final class IconLoadCallback implements Callback {
	final ImageView view;
	final ContentandFeedsFragment fragment;

	IconLoadCallback(ContentandFeedsFragment feedsFragment, ImageView v) {
		fragment = feedsFragment;
		view = v;
	}

	@Override
	public final void onSuccess() {
		((ActionBarActivity)fragment.getActivity()).getSupportActionBar().setIcon(view.getDrawable());
	}

	@Override
	public final void onError() { }
}
