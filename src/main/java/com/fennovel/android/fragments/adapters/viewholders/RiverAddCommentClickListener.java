/*
 * Click listener that passes a tap straight to RiverViewHolder.addComment on the holder it was
 * built with.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;

final class RiverAddCommentClickListener implements View.OnClickListener {
    final RiverViewHolder viewHolder;

    RiverAddCommentClickListener(RiverViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View v) {
        viewHolder.addComment();
    }
}
