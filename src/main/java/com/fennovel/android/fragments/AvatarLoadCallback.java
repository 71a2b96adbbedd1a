package com.fennovel.android.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Callback;

/**
 * Once the round avatar is shown, it is also made into the action bar icon.
 */
final class AvatarLoadCallback implements Callback {
    final ProfilePagerFragment fragment;

    AvatarLoadCallback(ProfilePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess() {
        Drawable avatar = fragment.mAvatarImageView.getDrawable();
        if (fragment.isAdded() && avatar instanceof BitmapDrawable) {
            fragment.prepareSiteIcon((BitmapDrawable) avatar);
        }
    }

    /**
     * Without an avatar the action bar keeps the default icon.
     */
    @Override
    public final void onError() {
    }
}
