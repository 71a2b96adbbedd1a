/*
 * Parcelable creator for UploadedImageObject. Its newArray supplies correctly typed arrays, so the
 * platform can unparcel arrays and lists of uploaded images.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UploadedImageObject from a Parcel through its Parcel constructor.
 */
final class UploadedImageObjectCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new UploadedImageObject(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new UploadedImageObject[size];
    }
}
