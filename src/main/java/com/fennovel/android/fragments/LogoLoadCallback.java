/*
 * Picasso callback for the site logo. Once the image has loaded into the given ImageView, its
 * drawable becomes the action bar icon, provided the listener's fragment is still added. Load
 * errors are ignored.
 */
package com.fennovel.android.fragments;

import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

final class LogoLoadCallback implements Callback {
    final SiteInfoResultListener listener;
    final ImageView iv;

    LogoLoadCallback(SiteInfoResultListener siteinforesultlistener, ImageView imageview)
    {
        listener = siteinforesultlistener;
        iv = imageview;
    }

    public final void onError()
    {
    }

    public final void onSuccess()
    {
        if (listener.fragment.isAdded())
        {
            ((ActionBarActivity)listener.fragment.getActivity()).getSupportActionBar().setIcon(iv.getDrawable());
        }
    }
}
