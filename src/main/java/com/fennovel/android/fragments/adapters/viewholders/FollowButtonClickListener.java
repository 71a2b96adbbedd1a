/*
 * Forwards a follow-button click to the holder's toggleFollow, which flips the follow state at
 * once and then sends the request.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

/** Click listener for {@link FollowViewHolder#toggleFollow()}. */
final class FollowButtonClickListener implements View.OnClickListener {
  final FollowViewHolder holder;
  FollowButtonClickListener(FollowViewHolder holder) {
    this.holder = holder;
  }
  @Override public final void onClick(android.view.View view) {
    holder.toggleFollow();
  }
}
