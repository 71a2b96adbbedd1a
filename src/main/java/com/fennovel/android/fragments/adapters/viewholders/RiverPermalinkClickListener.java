/*
 * Click listener that forwards a tap to RiverViewHolder.openPermalink, holding only the view
 * holder it was built with.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverPermalinkClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverPermalinkClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        viewHolder.openPermalink();
    }
}
