/*
 * Parcel factory used through ImageCrop.CREATOR. It rebuilds one crop from a Parcel or makes a
 * typed array.
 */
package com.fennovel.android.api.images;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageCropCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new ImageCrop(parcel);
	}

	@Override
	public final Object[] newArray(int i) {
		return new ImageCrop[i];
	}
}
