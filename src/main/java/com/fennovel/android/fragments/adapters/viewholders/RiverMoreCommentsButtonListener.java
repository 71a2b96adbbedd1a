/*
 * Click listener that forwards a tap to RiverViewHolder.viewMoreComments; it has the same body as
 * RiverMoreCommentsClickListener.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverMoreCommentsButtonListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverMoreCommentsButtonListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        viewHolder.viewMoreComments();
    }
}
