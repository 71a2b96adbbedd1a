package com.fennovel.android.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fennovel.android.util.AsyncTask;

/**
 * Scales the profile avatar to the app icon size off the UI thread. The result becomes siteIcon,
 * which the action bar shows next to the site title.
 */
final class SiteIconTask extends AsyncTask {
    final ProfilePagerFragment fragment;
    final BitmapDrawable drawable;
    final int size;

    SiteIconTask(ProfilePagerFragment fragment, BitmapDrawable drawable) {
        this.fragment = fragment;
        this.drawable = drawable;
        size = fragment.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return Bitmap.createScaledBitmap(drawable.getBitmap(), size, size, true);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (fragment.isAdded()) {
            fragment.siteIcon = new BitmapDrawable(fragment.getResources(), (Bitmap) result);
        }
    }
}
