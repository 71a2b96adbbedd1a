/*
 * Click listener for text that forwards the tap to RiverViewHolder.openPermalink on its stored
 * holder.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverPermalinkTextListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverPermalinkTextListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.openPermalink();
    }
}
