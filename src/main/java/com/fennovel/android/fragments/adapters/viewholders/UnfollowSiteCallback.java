/*
 * Completes an unfollow started by FollowViewHolder.toggleFollow, which has already shown the site
 * as unfollowed. Success only logs the event, and failure shows an alert and puts the button back
 * to followed.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UnfollowSiteCallback implements Callback {
  final FollowViewHolder holder;
  UnfollowSiteCallback(FollowViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void success(Object result, Response response) {
    holder.tracker.sendEvent("unfollow", holder.getRelationName(), holder.site.name, null);
  }

  @Override
  public final void failure(RetrofitError error) {
    Crouton.makeText((Activity) holder.context, R.string.error_unfollowing_site, Style.ALERT).show();
    // setFollowed restores both the flag and the button text.
    holder.setFollowed(true);
  }
}
