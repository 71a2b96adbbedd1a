/*
 * Update body holding an id, a status, an image string and a raw map of crops, which is serialized
 * under manual_image_crops. toString prints only the crops.
 */
package com.fennovel.android.api.images;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class UpdateImageRequest {
	public long id;
	@SerializedName("manual_image_crops")
	public LinkedHashMap manualImageCrops;
	public String image;
	public String status;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" manual_image_crops: " + manualImageCrops);
		return sb.toString();
	}

}
