/*
 * Click listener that forwards a tap to RiverViewHolder.viewMoreComments; it has the same body as
 * RiverMoreCommentsButtonListener.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverMoreCommentsClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverMoreCommentsClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        viewHolder.viewMoreComments();
    }
}
