/*
 * Server reply that describes an uploaded image: its id, size, shortcodes, HTML, original URL,
 * thumbnail URLs keyed by size, and manual crops keyed by name. Gson fills it, and it can also
 * travel through a Parcel. writeToParcel and the Parcel constructor must match field by field.
 * They handle the primitives and strings first, then the thumbnails as a nested Parcelable, then
 * the crops packed into a Bundle keyed by crop name. Thumbnails and ImageCrop each bring their own
 * creator, so the nested values are rebuilt as the right classes.
 */
package com.fennovel.android.api.images;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class UploadImageResponse implements Parcelable {
	@Expose public long id;
	@Expose public int height;
	@Expose public int width;
	@Expose public String shortcode_id;
	@Expose public String shortcode;
	@Expose public String media_html;
	@Expose public String image_original_url;
	@Expose public Thumbnails thumbnails;
	/**
	 * This map keeps the order in which Gson added the crops. After a trip through a Parcel, the
	 * order follows the Bundle's key set and may differ.
	 */
	@Expose public LinkedHashMap<String, ImageCrop> manual_image_crops;

	public UploadImageResponse() {
	}

	/**
	 * Reads width, then height, then id. This is not the order the fields are declared in, but it
	 * is the order writeToParcel uses.
	 */
	public UploadImageResponse(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		id = in.readLong();
		shortcode_id = in.readString();
		shortcode = in.readString();
		media_html = in.readString();
		image_original_url = in.readString();
		// Passing the Thumbnails class loader lets the Parcel find that class's CREATOR. A null
		// thumbnails value written by writeParcelable reads back as null.
		thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
		manual_image_crops = new LinkedHashMap<>();
		// Each Bundle key is a crop name and each value is an ImageCrop. A response written with
		// null crops comes back with an empty map, not null.
		Bundle bundle = in.readBundle(ImageCrop.class.getClassLoader());
		for (Object o : bundle.keySet()) {
			String key = o.toString();
			manual_image_crops.put(key, (ImageCrop)bundle.getParcelable(key));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(id);
		dest.writeString(shortcode_id);
		dest.writeString(shortcode);
		dest.writeString(media_html);
		dest.writeString(image_original_url);
		dest.writeParcelable(thumbnails, flags);

		// A Bundle is always written, even when empty, so the reader always has one to read.
		Bundle bundle = new Bundle();
		if (manual_image_crops != null) {
			for (String key : manual_image_crops.keySet()) {
				bundle.putParcelable(key, manual_image_crops.get(key));
			}
		}

		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<UploadImageResponse> CREATOR = new UploadImageResponseCreator();

	public static class Thumbnails implements Parcelable {
		@Expose public String origin;
		@Expose @SerializedName("35x35")
		public String t35x35;
		@Expose @SerializedName("980x")
		public String t980x;
		@Expose @SerializedName("600x200")
		public String t600x200;
		@Expose @SerializedName("1200x400")
		public String t1200x400;
		@Expose @SerializedName("600x")
		public String t600x;
		@Expose @SerializedName("600x300")
		public String t600x300;
		@Expose @SerializedName("210x")
		public String t210x;
		@Expose @SerializedName("1200x600")
		public String t1200x600;
		@Expose @SerializedName("300x")
		public String t300x;
		@Expose @SerializedName("300x300")
		public String t300x300;


		/**
		 * The strings are read in the same order writeToParcel writes them, starting with origin
		 * and ending with t300x300.
		 */
		public Thumbnails(Parcel in) {
			origin = in.readString();
			t35x35 = in.readString();
			t980x = in.readString();
			t600x200 = in.readString();
			t1200x400 = in.readString();
			t600x = in.readString();
			t600x300 = in.readString();
			t210x = in.readString();
			t1200x600 = in.readString();
			t300x = in.readString();
			t300x300 = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(origin);
			dest.writeString(t35x35);
			dest.writeString(t980x);
			dest.writeString(t600x200);
			dest.writeString(t1200x400);
			dest.writeString(t600x);
			dest.writeString(t600x300);
			dest.writeString(t210x);
			dest.writeString(t1200x600);
			dest.writeString(t300x);
			dest.writeString(t300x300);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Parcelable.Creator<Thumbnails> CREATOR = new ThumbnailsCreator();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append("\nwidth: " + width)
				.append("\nheight:" + height)
				.append("\nmanual_image_crops: " + manual_image_crops);
		return sb.toString();
	}
}
