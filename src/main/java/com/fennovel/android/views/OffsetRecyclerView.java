/*
 * Makes RecyclerView's protected computeVerticalScrollOffset callable from outside, so other code
 * can read how far the list has scrolled vertically.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class OffsetRecyclerView extends RecyclerView {

    public OffsetRecyclerView(Context context) {
        super(context);
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OffsetRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVerticalOffset() {
        return super.computeVerticalScrollOffset();
    }
}
