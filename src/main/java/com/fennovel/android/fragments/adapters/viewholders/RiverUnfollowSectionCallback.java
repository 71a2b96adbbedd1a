/*
 * Handles the reply to a section unfollow request from a river item. On success it logs an
 * unfollow event with the post's section URL and clears the following flag. On failure it calls
 * setFollowState(true) and shows an alert.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverUnfollowSectionCallback implements Callback {
  final RiverViewHolder holder;
  RiverUnfollowSectionCallback(RiverViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void success(Object result, Response response) {
    // The event category joins river_ with the post's event type.
    holder.tracker.sendEvent("unfollow", "river_" + holder.post.eventType, holder.post.sectionUrl, null);

    // Confirmed once the server accepts. Failure puts the flag and the button back.
    holder.following = false;
  }

  @Override
  public final void failure(RetrofitError error) {
    holder.setFollowState(true);
    Crouton.makeText((Activity) holder.context, R.string.error_unfollowing_section, Style.ALERT).show();
  }
}
