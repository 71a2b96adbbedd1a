package com.fennovel.android.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image picked for a new post: a local picture still to upload, or an internet one, with the
 * upload result once there is one. Travels to NewPostIntentService in the "images" extra.
 */
public class NewPostImage implements Parcelable {

	private Uri localUri;
	private String inetURL;
	private UploadedImageObject mUploadedImageObject;

	public NewPostImage(){}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(localUri, flags);
		parcel.writeString(inetURL);
		parcel.writeParcelable(mUploadedImageObject, flags);
	}

	public static final Parcelable.Creator<NewPostImage> CREATOR = new NewPostImageCreator();

	NewPostImage(Parcel parcel) {
		localUri = parcel.readParcelable(Uri.class.getClassLoader());
		inetURL = parcel.readString();
		mUploadedImageObject = parcel.readParcelable(UploadedImageObject.class.getClassLoader());
	}

	public Uri getLocalUri() {
		return localUri;
	}

	public void setLocalUri(Uri localUri) {
		this.localUri = localUri;
	}

	public String getInetURL() {
		return inetURL;
	}

	public void setInetURL(String inetURL) {
		this.inetURL = inetURL;
	}

	public UploadedImageObject getmUploadedImageObject() {
		return mUploadedImageObject;
	}

	public void setmUploadedImageObject(UploadedImageObject mUploadedImageObject) {
		this.mUploadedImageObject = mUploadedImageObject;
	}
}
