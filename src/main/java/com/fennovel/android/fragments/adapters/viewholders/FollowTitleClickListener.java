/*
 * Routes a click on the title text to the holder's openSite; the title is one of three views that
 * open the site.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

/** Click listener for {@link FollowViewHolder#openSite()}. */
final class FollowTitleClickListener implements View.OnClickListener {
  final FollowViewHolder holder;
  FollowTitleClickListener(FollowViewHolder holder) {
    this.holder = holder;
  }
  @Override public final void onClick(android.view.View view) {
    holder.openSite();
  }
}
