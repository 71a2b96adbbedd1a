/*
 * Routes a click on the avatar view to the holder's openSite, so tapping the avatar opens that
 * site's page.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

/** Click listener for {@link FollowViewHolder#openSite()}. */
final class FollowAvatarClickListener implements View.OnClickListener {
  final FollowViewHolder holder;
  FollowAvatarClickListener(FollowViewHolder holder) {
    this.holder = holder;
  }
  @Override public final void onClick(android.view.View view) {
    holder.openSite();
  }
}
