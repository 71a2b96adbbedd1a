/*
 * Click listener that forwards a tap to RiverViewHolder.toggleFollow, which decides whether to
 * follow or unfollow.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverToggleFollowClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverToggleFollowClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.toggleFollow();
    }
}
