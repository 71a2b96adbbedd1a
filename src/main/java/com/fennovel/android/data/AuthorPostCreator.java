/*
 * Parcelable creator that rebuilds RebelBlocObject.AuthorPost instances from a Parcel and
 * allocates typed AuthorPost arrays when they are unparcelled.
 */
package com.fennovel.android.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthorPostCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(final Parcel source) {
        return new RebelBlocObject.AuthorPost(source);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new RebelBlocObject.AuthorPost[size];
    }
}
