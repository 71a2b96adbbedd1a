/*
 * Both layout passes walk the visible children in the same order and apply the same wrapping rule.
 * onMeasure finds the widest row and the total height. onLayout then places each child from the
 * widths onMeasure stored, so it needs a prior measure at the same width. Every child must carry
 * PredicateView.LayoutParams, because both passes cast to that type.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips) out left to right and wraps to a new line when the next one does
 * not fit. Each child's LayoutParams give the space after it and below its line.
 */
public class PredicateView extends ViewGroup {

    /**
     * Wrap-content size with the spacing kept after the child and below its line.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    public PredicateView(Context context) {
        super(context);
    }

    public PredicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // AT_MOST lets each chip choose its own width up to a whole row. Height is left unbounded,
        // since the row heights only add up.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width),
                width == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The x > 0 test keeps a child that is wider than the row on a line of its own instead
            // of starting an empty line. Example: with width 100 and spacing 1, a 60-wide chip
            // leaves x = 61, and a 50-wide chip then needs 111 > 100, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // usedWidth leaves out the trailing horizontal spacing of each row's last chip.
            usedWidth = Math.max(usedWidth, x + child.getMeasuredWidth());
            // The vertical spacing is counted into the line height, so the last line also keeps
            // its spacing in the measured height.
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            x += child.getMeasuredWidth() + lp.horizontalSpacing;
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding, so comparing against the right edge minus the right
        // padding gives the same breaks as onMeasure's test from 0, as long as the bounds match
        // the measured row width.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
            x += child.getMeasuredWidth() + lp.horizontalSpacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting any other type makes ViewGroup pass the params through generateLayoutParams.
        // That replaces them with 1 px spacing and drops their width and height.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(1, 1);
    }
}
