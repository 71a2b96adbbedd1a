/*
 * Click listener that forwards a tap to RiverViewHolder.openSite, holding only the view holder it
 * was built with.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverSiteClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverSiteClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.openSite();
    }
}
