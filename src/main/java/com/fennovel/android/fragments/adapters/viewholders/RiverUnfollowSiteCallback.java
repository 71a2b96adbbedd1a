/*
 * Handles the reply to a site unfollow request from a river item. On success it logs an unfollow
 * event with the post's site name and clears the following flag. On failure it calls
 * setFollowState(true) and shows an unfollow error alert.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverUnfollowSiteCallback implements Callback {
  final RiverViewHolder holder;
  RiverUnfollowSiteCallback(RiverViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void success(Object result, Response response) {
    // Uses the same event scheme as the follow callbacks, with unfollow as the action.
    holder.tracker.sendEvent("unfollow", "river_" + holder.post.eventType,
            holder.post.eventSiteName, null);

    // Confirmed here after success. On failure setFollowState puts the flag and the button back.
    holder.following = false;
  }

  @Override
  public final void failure(RetrofitError error) {
    holder.setFollowState(true);
    Crouton.makeText((Activity) holder.context, R.string.error_unfollowing_site, Style.ALERT).show();
  }
}
