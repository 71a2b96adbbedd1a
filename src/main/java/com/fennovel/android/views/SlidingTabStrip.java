package com.fennovel.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row holding SlidingTabLayout's tab views. It draws the selection indicator under the
 * selected tab, sliding and blending its colour towards the next tab while the pager scrolls.
 */
class SlidingTabStrip extends LinearLayout {

    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint = new Paint();

    private int selectedPosition;
    private float selectionOffset;

    /**
     * Set by SlidingTabLayout; when null the default colorizer is used.
     */
    SlidingTabLayout.TabColorizer customTabColorizer;
    final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();

    SlidingTabStrip(Context context) {
        super(context);
        setWillNotDraw(false);
        selectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        defaultTabColorizer.indicatorColors = new int[] {DEFAULT_SELECTED_INDICATOR_COLOR};
    }

    /**
     * Called as the pager scrolls: position is the page on the left, offset how far (0..1) the
     * next page has come in.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        View selectedTab = getChildAt(selectedPosition);
        int left = selectedTab.getLeft();
        int right = selectedTab.getRight();
        int color = tabColorizer.getIndicatorColor(selectedPosition);

        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
            if (color != nextColor) {
                color = blendColors(nextColor, color, selectionOffset);
            }
            View nextTab = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
        }

        selectedIndicatorPaint.setColor(color);
        int height = getHeight();
        canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
    }

    /**
     * Mixes color1 and color2: ratio 1 gives color1, 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Cycles through indicatorColors by position.
     */
    static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        int[] indicatorColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }
    }
}
