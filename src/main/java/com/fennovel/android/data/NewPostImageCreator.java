/*
 * Parcelable creator that rebuilds NewPostImage objects from a Parcel and allocates typed
 * NewPostImage arrays for unparcelling.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class NewPostImageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new NewPostImage(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new NewPostImage[size];
    }
}
