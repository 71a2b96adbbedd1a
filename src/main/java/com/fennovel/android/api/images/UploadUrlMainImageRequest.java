/*
 * Request body for uploading an image by its URL, along with a status string.
 */
package com.fennovel.android.api.images;

public class UploadUrlMainImageRequest {
	public String image_url;
	public String status;

	public UploadUrlMainImageRequest(String imageUrl, String status) {
		this.image_url = imageUrl;
		this.status = status;
	}

}
