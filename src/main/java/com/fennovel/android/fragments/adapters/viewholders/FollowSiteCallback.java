/*
 * Retrofit callback for a follow request made from a FollowViewHolder. On success it records a
 * "follow" analytics event with the holder's relation name and site name; on failure it shows an
 * alert crouton and sets the holder back to not followed.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FollowSiteCallback implements Callback {
    final FollowViewHolder viewHolder;

    FollowSiteCallback(FollowViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void success(Object o, Response response) {
        viewHolder.tracker.sendEvent("follow", viewHolder.getRelationName(), viewHolder.site.name, null);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // The cast requires the holder's context to be an Activity, because Crouton attaches its
        // message to an Activity.
        Crouton.makeText((Activity) viewHolder.context, R.string.error_following_site, Style.ALERT).show();
        // Resetting to false keeps the holder from showing a follow that the server did not
        // accept.
        viewHolder.setFollowed(false);
    }
}
