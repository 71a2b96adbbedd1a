package com.fennovel.android.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixed values shared by the editors.
 */
public class Constants {

	/**
	 * Names of the subpage types, indexed by the type code (0 section by tags, 1 link to another
	 * site, 2 external URL); R.array.subpages_type must list the same names in the same order.
	 */
	public static final String[] SUBPAGE_TYPES = {"Tagged posts", "Another site", "External link"};

	/**
	 * Crop ratios for a post's cover image, keyed "WxH" (the ratio, and the key its manual crop is
	 * sent under): the shapes of the 600x200, 600x300 and 300x300 thumbnails. "order" is the crop
	 * tool's page, 0..n-1; the last page saves.
	 */
	private static final String POST_IMAGE_SETTINGS = "{\"ratios\": {"
			+ "\"3x1\": {\"order\": 0, \"title\": \"Banner\"},"
			+ "\"2x1\": {\"order\": 1, \"title\": \"Wide\"},"
			+ "\"1x1\": {\"order\": 2, \"title\": \"Square\"}}}";

	/**
	 * A fresh copy of the cover image settings, so callers may change it.
	 */
	public static JSONObject getPostImageSettings(Context context) throws JSONException {
		return new JSONObject(POST_IMAGE_SETTINGS);
	}
}
