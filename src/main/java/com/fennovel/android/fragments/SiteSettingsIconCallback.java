/*
 * After Picasso loads an image into the given view, copies that view's drawable into the action
 * bar icon, and ignores load errors; the host activity must be an ActionBarActivity for the cast.
 */
package com.fennovel.android.fragments;

import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

final class SiteSettingsIconCallback implements Callback {
	final SiteSettingsFragment fragment;
	final ImageView            imageView;

	SiteSettingsIconCallback(SiteSettingsFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess() {
		((ActionBarActivity) fragment.getActivity()).getSupportActionBar().setIcon(imageView.getDrawable());
	}

	@Override
	public void onError() {
	}
}
