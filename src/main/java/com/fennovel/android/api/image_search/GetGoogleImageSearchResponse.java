/*
 * Holds the parsed custom search reply. getImageUrl returns the first item's link, or an empty
 * string when there are no items or the first one is null.
 */
package com.fennovel.android.api.image_search;

import com.google.gson.annotations.Expose;
import com.fennovel.android.util.Utils;

import java.util.List;

public class GetGoogleImageSearchResponse {
	@Expose public List<ImageItem> items;

	public String getImageUrl() {
		return (!Utils.isEmpty(items) && items.get(0) != null) ? items.get(0).link : "";
	}

	public class ImageItem {
		@Expose public String link;
	}
}
