/*
 * Click listener that forwards a tap to RiverViewHolder.openSiteToFollow; it has the same body as
 * RiverSiteToFollowButtonListener.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverSiteToFollowClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverSiteToFollowClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.openSiteToFollow();
    }
}
