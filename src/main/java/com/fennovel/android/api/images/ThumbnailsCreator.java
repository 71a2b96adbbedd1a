/*
 * Parcel factory used through UploadImageResponse.Thumbnails.CREATOR. It rebuilds thumbnails from
 * a Parcel or makes a typed array.
 */
package com.fennovel.android.api.images;

import android.os.Parcel;
import android.os.Parcelable;

final class ThumbnailsCreator implements Parcelable.Creator  {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new UploadImageResponse.Thumbnails(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
		return new UploadImageResponse.Thumbnails[i];
	}
}
