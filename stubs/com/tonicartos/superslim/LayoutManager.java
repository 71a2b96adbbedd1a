package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for SuperSLiM's sectioned layout manager (not served by any registry): a short linear
 * layout that stacks all rows in one vertical line and scrolls them. Each row is placed by the
 * SectionLayoutManager the factory gives for its section; headers scroll like any other row
 * (they are not pinned).
 */
public class LayoutManager extends RecyclerView.LayoutManager {
    private SlmFactory slmFactory;
    // adapter position of the first row on screen, and its top edge relative to the top padding
    private int anchorPosition;
    private int anchorOffset;

    public void setSlmFactory(SlmFactory factory) {
        slmFactory = factory;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        anchorPosition = Math.min(anchorPosition, state.getItemCount() - 1);
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state, 0, 0);
        // A gap under the last row (e.g. after rows were removed) is closed by scrolling back.
        int gap = getHeight() - getPaddingBottom() - bottom(getChildAt(getChildCount() - 1));
        if (gap > 0) {
            scrollVerticallyBy(-gap, recycler, state);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        fill(recycler, state, Math.max(0, -dy), Math.max(0, dy));
        // Stop at the first row's top and the last row's bottom.
        int delta;
        if (dy > 0) {
            delta = Math.min(dy, Math.max(0, bottom(getChildAt(getChildCount() - 1)) - (getHeight() - getPaddingBottom())));
        } else {
            delta = Math.max(dy, Math.min(0, top(getChildAt(0)) - getPaddingTop()));
        }
        offsetChildrenVertical(-delta);
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (bottom(child) <= getPaddingTop() || top(child) >= getHeight() - getPaddingBottom()) {
                removeAndRecycleView(child, recycler);
            }
        }
        if (getChildCount() > 0) {
            anchorPosition = getPosition(getChildAt(0));
            anchorOffset = top(getChildAt(0)) - getPaddingTop();
        }
        return delta;
    }

    /**
     * Adds rows under the last child and over the first one until the visible area, grown by
     * extraBottom/extraTop pixels, is covered or the adapter has no more rows. With no children
     * it starts from the anchor.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state, int extraTop, int extraBottom) {
        int position;
        int edge;
        if (getChildCount() == 0) {
            position = anchorPosition;
            edge = getPaddingTop() + anchorOffset;
        } else {
            View last = getChildAt(getChildCount() - 1);
            position = getPosition(last) + 1;
            edge = bottom(last);
        }
        for (; position < state.getItemCount() && edge < getHeight() - getPaddingBottom() + extraBottom; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            edge += layoutRow(child, edge, false);
        }
        View first = getChildAt(0);
        edge = top(first);
        for (position = getPosition(first) - 1; position >= 0 && edge > getPaddingTop() - extraTop; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child, 0);
            edge -= layoutRow(child, edge, true);
        }
    }

    /**
     * Measures the child and has its section's layout manager place it below edge (or above it,
     * when above is set). Returns the row's height, margins included.
     */
    private int layoutRow(View child, int edge, boolean above) {
        measureChildWithMargins(child, 0, 0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
        slmFactory.getSectionLayoutManager(this, lp.section).layoutChild(child, above ? edge - height : edge);
        return height;
    }

    private int top(View child) {
        return getDecoratedTop(child) - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
    }

    private int bottom(View child) {
        return getDecoratedBottom(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
    }

    /**
     * Gives the SectionLayoutManager for a section.
     */
    public abstract static class SlmFactory {
        public abstract SectionLayoutManager getSectionLayoutManager(LayoutManager layoutManager, int section);
    }

    /**
     * Row parameters: the section a row belongs to and the adapter position of its first row.
     * headerAlignment and isSticky are kept for the adapter; this one-line layout neither aligns
     * nor pins headers.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int headerAlignment;
        public boolean isSticky;
        public int section;
        public int sectionFirstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
