/*
 * Click listener that forwards a tap to RiverViewHolder.openPermalink, like the other three
 * permalink listeners in this package.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverPermalinkButtonListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverPermalinkButtonListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.openPermalink();
    }
}
