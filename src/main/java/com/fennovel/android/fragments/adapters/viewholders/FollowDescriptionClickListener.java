/*
 * Routes a click on the description text to the holder's openSite, the same action that the avatar
 * and title trigger.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

/** Click listener for {@link FollowViewHolder#openSite()}. */
final class FollowDescriptionClickListener implements View.OnClickListener {
  final FollowViewHolder holder;
  FollowDescriptionClickListener(FollowViewHolder holder) {
    this.holder = holder;
  }
  @Override public final void onClick(android.view.View view) {
    holder.openSite();
  }
}
