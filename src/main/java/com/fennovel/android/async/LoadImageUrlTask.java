/*
 * Loads a bitmap from the URL in the first argument through ImageHelper, yielding null when the
 * argument is the text "null"; the argument itself must not be null.
 */
package com.fennovel.android.async;

import android.graphics.Bitmap;

import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.ImageHelper;

public class LoadImageUrlTask extends AsyncTask<String, Void,Bitmap>{

	@Override
	protected Bitmap doInBackground(String... params) {
		String url	 = params[0];
		if(url.equals("null")){
			return null;
		}
		return ImageHelper.loadBitmapUrl(url);
	}
}
