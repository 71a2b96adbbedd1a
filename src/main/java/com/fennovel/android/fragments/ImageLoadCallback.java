package com.fennovel.android.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fennovel.android.util.Utils;
import com.squareup.picasso.Callback;

/**
 * Once Picasso has loaded the site logo into the (off-screen) ImageView, its bitmap goes to the
 * fragment to become the action bar icon. On error the icon stays as it was.
 */
final class ImageLoadCallback implements Callback {
	final BootstrapTabFragment fragment;
	final ImageView            imageView;
	final String               url;

	ImageLoadCallback(BootstrapTabFragment fragment, ImageView imageView, String url) {
		this.fragment = fragment;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public final void onSuccess() {
		Drawable drawable = imageView.getDrawable();
		if (fragment.isAdded() && drawable instanceof BitmapDrawable) {
			// 32dp square, the size of an action bar icon
			int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, fragment.getResources().getDisplayMetrics()));
			fragment.handleBitmap(((BitmapDrawable) drawable).getBitmap(), size);
		}
	}

	@Override
	public final void onError() {
		Utils.printOrSendLog("Site logo could not be loaded: " + url);
	}
}
