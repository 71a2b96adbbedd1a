/*
 * Gson model for a Giphy search reply. It holds a list of results, each result has a set of image
 * versions, and each version has a URL, size, frame count and a webp string.
 */
package com.fennovel.android.api.image_search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiphyResponse {
	@Expose public List<ImageData> data;

	public class ImageData {
		@Expose
		public GiphyImages images;
	}

	public class GiphyImages {
		/**
		 * Maps the JSON key fixed_height_downsampled onto the camel-case field.
		 */
		@Expose @SerializedName("fixed_height_downsampled")
		public GiphyImage fixedHeightDownsampled;
		@Expose
		public GiphyImage original;
	}

	public class GiphyImage {
		@Expose public String url;
		@Expose public int width;
		@Expose public int height;
		@Expose public int frames;
		@Expose public String webp;
	}
}
