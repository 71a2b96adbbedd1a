/*
 * Creator callbacks that rebuild CustomViewPager.SavedState from a parcel with the supplied class
 * loader, and allocate typed SavedState arrays of the requested size.
 */
package com.fennovel.android.views;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class CustomViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks
{

    CustomViewPagerSavedStateCreator()
    {
    }

    public Object createFromParcel(Parcel parcel, ClassLoader classLoader)
    {
        return new CustomViewPager.SavedState(parcel, classLoader);
    }

    public Object[] newArray(int i)
    {
        return new CustomViewPager.SavedState[i];
    }
}
