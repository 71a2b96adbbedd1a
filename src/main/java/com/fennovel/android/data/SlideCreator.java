/*
 * Parcelable creator that rebuilds RebelBlocObject.Slide instances from a Parcel and allocates
 * typed Slide arrays for unparcelling.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class SlideCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new RebelBlocObject.Slide(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new RebelBlocObject.Slide[size];
    }
}
