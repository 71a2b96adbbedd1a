/*
 * Click listener for an image that forwards the tap to RiverViewHolder.openPermalink on its stored
 * holder.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverPermalinkImageListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverPermalinkImageListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        viewHolder.openPermalink();
    }
}
