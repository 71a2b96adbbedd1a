/*
 * Parcelable creator that rebuilds RebelBlocObject instances from a Parcel and allocates typed
 * RebelBlocObject arrays for unparcelling.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class RebelBlocObjectCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new RebelBlocObject(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new RebelBlocObject[size];
    }
}
