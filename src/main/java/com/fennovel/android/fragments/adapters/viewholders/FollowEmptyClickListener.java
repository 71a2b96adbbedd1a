/*
 * Forwards a click on the empty-list button to FollowEmptyViewHolder.onButtonClick, which starts
 * RebelSite with the who-is-here action.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

/** Click listener for {@link FollowEmptyViewHolder#onButtonClick()}. */
final class FollowEmptyClickListener implements View.OnClickListener {
  final FollowEmptyViewHolder holder;
  FollowEmptyClickListener(FollowEmptyViewHolder holder) {
    this.holder = holder;
  }
  @Override public final void onClick(android.view.View view) {
    holder.onButtonClick();
  }
}
