/*
 * Handles the reply to a section follow request from a river item. On success it logs a follow
 * event keyed by the post's event type and section URL and marks the holder as following. On
 * failure it calls setFollowState(false) and shows an alert.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RiverFollowSectionCallback implements Callback {
  final RiverViewHolder holder;
  RiverFollowSectionCallback(RiverViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void success(Object result, Response response) {
    holder.tracker.sendEvent("follow", "river_" + holder.post.eventType, holder.post.sectionUrl, null);

    holder.following = true;
  }

  @Override
  public final void failure(RetrofitError error) {
    holder.setFollowState(false);
    Crouton.makeText((Activity) holder.context, R.string.error_following_section, Style.ALERT).show();
  }
}
