package com.tonicartos.superslim;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for SuperSLiM's linear section layout (not served by any registry): each row starts at
 * the left padding and is as wide as it measured.
 */
public class LinearSectionLayoutManager extends SectionLayoutManager {

    public LinearSectionLayoutManager(LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public void layoutChild(View child, int top) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = mLayoutManager.getPaddingLeft();
        int right = left + mLayoutManager.getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
        int bottom = top + mLayoutManager.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        mLayoutManager.layoutDecoratedWithMargins(child, left, top, right, bottom);
    }
}
