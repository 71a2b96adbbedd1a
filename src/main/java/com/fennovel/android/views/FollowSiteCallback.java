/*
 * Retrofit callback that WhoIsHereItem passes when following a site. Success does nothing, so the
 * label set before the request stays as it is. On failure an alert Crouton is shown on the item's
 * context, which is cast to Activity.
 */
package com.fennovel.android.views;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowSiteCallback implements Callback
    {
        final WhoIsHereItem item;

        FollowSiteCallback(WhoIsHereItem whoishereitem)
        {
            item = whoishereitem;
        }

        public final void success(Object obj, Response response)
        {
        }

        public final void failure(RetrofitError error)
        {
            Crouton.makeText((Activity)item.context, R.string.error_following_site, Style.ALERT).show();
        }
    }
