package com.fennovel.android.util;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DisplayUtils {

	/**
	 * Rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px.
	 */
	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The pixel size of a dp value, the same as dpToPx.
	 */
	public static int getDpValue(Context context, int dp) {
		return dpToPx(context, dp);
	}
}
