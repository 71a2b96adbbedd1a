package com.fennovel.android.util;

import android.graphics.Bitmap;

/**
 * Loads and scales bitmaps for the post editor and Picasso transformations.
 */
public class ImageHelper {

	/**
	 * Scales the bitmap to the given width, keeping its aspect ratio, e.g. 800x600 to width 400
	 * gives 400x300. A new bitmap replaces the source, which is recycled (as Picasso transformations
	 * require). A null bitmap or a width below 1 returns the bitmap unchanged.
	 */
	public static Bitmap resizeBitmapAdjusting(Bitmap bitmap, int width) {
		if (bitmap == null || width < 1 || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Downloads and decodes the image at url on the calling thread. Returns null when it fails.
	 */
	public static Bitmap loadBitmapUrl(String url) {
		return Utils.loadBitmap(url);
	}
}
