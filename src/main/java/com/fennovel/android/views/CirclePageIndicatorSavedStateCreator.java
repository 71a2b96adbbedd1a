/*
 * Parcelable creator for CirclePageIndicator.SavedState: it rebuilds a state from a parcel,
 * passing a zero byte as the extra constructor argument, and allocates typed SavedState arrays.
 */
package com.fennovel.android.views;

import android.os.Parcel;
import android.os.Parcelable;

final class CirclePageIndicatorSavedStateCreator implements Parcelable.Creator {
   CirclePageIndicatorSavedStateCreator()
   {
   }
    public final Object createFromParcel(Parcel source)
    {
        return new CirclePageIndicator.SavedState(source, (byte)0);
    }

    public final Object[] newArray(int size)
    {
        return (new CirclePageIndicator.SavedState[size]);
    }
}
