/*
 * Picasso transformation that resizes a bitmap to a fixed width through
 * ImageHelper.resizeBitmapAdjusting.
 */
package com.fennovel.android.util.transformations;

import android.graphics.Bitmap;

import com.fennovel.android.util.ImageHelper;
import com.squareup.picasso.Transformation;

public class AdjustWidthTransform implements Transformation {

	private final int width;
	
	public AdjustWidthTransform(int width) {
		this.width = width;
	}
	
	@Override
	public Bitmap transform(Bitmap source) {
		return ImageHelper.resizeBitmapAdjusting(source, width);
	}

	@Override
	public String key() {
		// The key includes the width so Picasso caches each width's result separately.
		return "transformation " + "desiredWidth" + width;
	}

}
