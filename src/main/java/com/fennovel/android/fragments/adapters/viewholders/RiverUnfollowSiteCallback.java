package com.fennovel.android.fragments.adapters.viewholders;

import android.app.Activity;

import com.fennovel.android.R;

import de.neofonie.mobile.app.android.widget.crouton.Crouton;
import de.neofonie.mobile.app.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Success logs the unfollow under the post's site name. Failure resets the button to following and
 * shows an alert.
 */
final class RiverUnfollowSiteCallback implements Callback {
  final RiverViewHolder holder;
  RiverUnfollowSiteCallback(RiverViewHolder holder) {
    this.holder = holder;
  }
  @Override
  public final void success(Object result, Response response) {
    holder.tracker.sendEvent("unfollow", "river_" + holder.post.eventType,
            holder.post.eventSiteName, null);

    // The flag changes only here, after success. On failure only the button is reset.
    holder.following = false;
  }

  @Override
  public final void failure(RetrofitError error) {
    RiverViewHolder.access$updateFollowButton(holder, true);
    Crouton.makeText((Activity) holder.context, R.string.error_unfollowing_site, Style.ALERT).show();
  }
}
