/*
 * Describes one uploaded image: width, height, id, name, four thumbnail strings, original URI,
 * size string and upload error state. It travels via Parcel or Java serialization. getOrig_size
 * fills in a size string when none was set.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadedImageObject implements Parcelable, Serializable {

	private static final long serialVersionUID = 5349877378889239116L;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes ten values in a fixed order. error_uploading and error_msg are not written, so after
	 * parcelling they read false and null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(width);
		parcel.writeInt(height);
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeString(thumb_origin);
		parcel.writeString(thumb_210x);
		parcel.writeString(thumb_300x);
		parcel.writeString(thumb_35x35);
        parcel.writeString(originalUri);
		parcel.writeString(orig_size);
	}

	public static final Parcelable.Creator<UploadedImageObject> CREATOR = new UploadedImageObjectCreator();

	/**
	 * Must read in exactly the order writeToParcel writes: three ints, then seven strings.
	 */
	UploadedImageObject(Parcel parcel) {
		width = parcel.readInt();
		height = parcel.readInt();
		id = parcel.readInt();
		name = parcel.readString();
		thumb_origin = parcel.readString();
		thumb_210x = parcel.readString();
		thumb_300x = parcel.readString();
		thumb_35x35 = parcel.readString();
		originalUri = parcel.readString();
		orig_size = parcel.readString();
	}

	public UploadedImageObject(){}

	private int width;
	private int height;
	private int id;
	private String name;
	private String thumb_origin;
	private String thumb_210x;
	private String thumb_300x;
	private String thumb_35x35;
	private boolean error_uploading;
	private String error_msg;
    private String originalUri;
	private String orig_size;

		
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumb_origin() {
		return thumb_origin;
	}
	public void setThumb_origin(String thumb_origin) {
		this.thumb_origin = thumb_origin;
	}
	public String getThumb_210x() {
		return thumb_210x;
	}
	public String getThumb_300x() {
		return thumb_300x;
	}
	public void setThumb_210x(String thumb_210x) {
		this.thumb_210x = thumb_210x;
	}
	public void setThumb_300x(String thumb_300x) {
		this.thumb_300x = thumb_300x;
	}
	public String getThumb_35x35() {
		return thumb_35x35;
	}
	public void setThumb_35x35(String thumb_35x35) {
		this.thumb_35x35 = thumb_35x35;
	}

	public boolean isError_uploading() {
		return error_uploading;
	}

	/**
	 * Sets the flag and message together, whereas setError_msg changes only the message.
	 */
	public void setError_uploading(boolean error_uploading, String error_msg) {
		this.error_uploading = error_uploading;
		this.error_msg = error_msg;
	}

    public void setOriginalUri(final String val) {
        this.originalUri = val;
    }

    public String getOriginalUri() {
        return this.originalUri;
    }

	/**
	 * Derives and stores a size string on the first call. For example, 640 by 480 gives 640x480,
	 * and with width or height 0 it falls back to 300x300. Once stored, later width or height
	 * changes do not alter it.
	 */
	public String getOrig_size() {
		if (orig_size == null && width > 0 && height > 0) {
			orig_size = Integer.toString(width) + "x" + Integer.toString(height);
		}
		if (orig_size == null) {
			orig_size = "300x300";
		}
		return orig_size;
	}

	public void setOrig_size(String orig_size) {
		this.orig_size = orig_size;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}
}
