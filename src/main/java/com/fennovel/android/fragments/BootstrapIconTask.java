package com.fennovel.android.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBarActivity;

import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.Utils;

/**
 * Scales a bitmap to a size-by-size square off the UI thread, then sets it as the action bar icon.
 */
final class BootstrapIconTask extends AsyncTask {
	final BootstrapTabFragment fragment;
	final Bitmap               bitmap;
	final int                  size;

	BootstrapIconTask(BootstrapTabFragment fragment, Bitmap b, int scaleSize) {
		this.fragment = fragment;
		bitmap = b;
		size = scaleSize;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return scaleBitmap();
	}

	protected final void onPostExecute(Object result) {
		Bitmap scaledBitmap = (Bitmap) result;

		// Null means scaling failed, and the current icon is left unchanged; so is it once the
		// fragment has left. The host activity must be an ActionBarActivity for the cast.
		if (scaledBitmap != null && fragment.isAdded()) {
			Resources res = fragment.getResources();
			BitmapDrawable bitmapDrawable = new BitmapDrawable(res, scaledBitmap);
			((ActionBarActivity) fragment.getActivity()).getSupportActionBar().setIcon(bitmapDrawable);
		}
	}

	private Bitmap scaleBitmap() {
		Bitmap scaledBitmap = null;
		try {
			// Both sides use size, so the aspect ratio is not kept. filter is false, giving
			// unfiltered scaling.
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		} catch (Exception e) {
			Utils.printOrSendException(e);
		}
		return scaledBitmap;
	}
}
