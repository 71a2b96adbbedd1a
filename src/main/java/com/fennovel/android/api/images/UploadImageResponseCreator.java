/*
 * Parcel factory used through UploadImageResponse.CREATOR. It rebuilds a response from a Parcel or
 * makes a typed array.
 */
package com.fennovel.android.api.images;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadImageResponseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new UploadImageResponse(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
		return new UploadImageResponse[i];
	}
}
