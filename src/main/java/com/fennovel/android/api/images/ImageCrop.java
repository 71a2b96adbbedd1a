/*
 * Holds a crop's height, width, top and left, the image's width and height, and an array of size
 * strings. Gson reads the fields, and the object can also travel through a Parcel or Java
 * serialization.
 */
package com.fennovel.android.api.images;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageCrop implements Parcelable, Serializable {
	private static final long serialVersionUID = 7736500060912070511L;
	@Expose public int height;
	@Expose public int width;
	@Expose public int top;
	@Expose public int left;
	@Expose public int imgWidth;
	@Expose public int imgHeight;
	@Expose public String[] sizes;

	public ImageCrop() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them, with width before height. A
	 * change to either method must be made in the other as well.
	 */
	public ImageCrop(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		top = in.readInt();
		left = in.readInt();
		imgWidth = in.readInt();
		imgHeight = in.readInt();

		// The size list is read into a temporary list and then copied to an array. A null array
		// that was written as an empty list comes back as an empty array, not null.
		List<String> arr = new ArrayList<>();
		in.readStringList(arr);
		sizes = new String[arr.size()];
		arr.toArray(sizes);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(top);
		dest.writeInt(left);
		dest.writeInt(imgWidth);
		dest.writeInt(imgHeight);
		// Writing an empty list in place of a null array means the reader always finds a list to
		// read.
		dest.writeStringList(sizes != null ? Arrays.asList(sizes) : new ArrayList<String>());
	}

	/**
	 * Android finds this static field by its name when it rebuilds instances from a Parcel.
	 */
	public static final Parcelable.Creator<ImageCrop> CREATOR = new ImageCropCreator();

	@Override
	public String toString() {
		// The sizes array is left out of the text.
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(" height: " + height)
				.append(" width:" + width)
				.append(" top: " + top)
				.append(" left: " + left)
				.append(" imgWidth: " + imgWidth)
				.append(" imgHeight: " + imgHeight);
		return sb.toString();
	}
}
