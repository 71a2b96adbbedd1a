package com.tonicartos.superslim;

import android.view.View;

/**
 * Stand-in for SuperSLiM's per-section layout (not served by any registry): places one measured
 * row of a section where LayoutManager tells it to.
 */
public abstract class SectionLayoutManager {
    protected final LayoutManager mLayoutManager;

    public SectionLayoutManager(LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * Lays out the already measured child with its top edge (top margin included) at top.
     */
    public abstract void layoutChild(View child, int top);
}
