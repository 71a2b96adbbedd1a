/*
 * Pulls a numeric image id out of asset URLs and builds image shortcode strings from ids.
 */
package com.fennovel.android.util.frontend;

import android.content.Context;

import com.fennovel.android.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ShortcodeHelper {

	public static String getAbsoluteUrlPrefixAssets(Context context) {
		return context.getResources().getString(R.string.rm_absolute_url_prefix_assets);
	}
	
	public static int getRMImageId(Context context, String url) {
		int id = -1;
		try {
			if (url.startsWith(getAbsoluteUrlPrefixAssets(context))) {
				URL u = new URL(url);
				String[] parts = u.getPath().split("/");
				// The id is the second-to-last path segment, so a path ending in /42/photo.jpg
				// gives 42. Any parse failure or a too-short path leaves -1.
				String idPart = parts[parts.length - 2];
				id = Integer.valueOf(idPart);
			}
		} catch (MalformedURLException e) {
		} catch (Exception e) {
		}
		return id;
	}
	
	public static String getFennovelImageShortcode(int id) {
		// Zero and negative ids, including the -1 failure result, give an empty string.
		return (id <= 0) ? "" : "[fennovel-image "+id+" expand=1]";
	}
}
