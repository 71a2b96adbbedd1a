package com.fennovel.android.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout for screens whose scrolling view is not its direct child: the fragment
 * tells it, through an OnChildScrollUpListener, whether its list can still scroll up (then a
 * downward swipe scrolls instead of refreshing).
 */
public class GeneralSwipeRefreshLayout extends SwipeRefreshLayout {

    // Sizes of the platform spinner, in dp: circle diameter and resting distance from the top.
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int DEFAULT_CIRCLE_TARGET_DP = 64;

    private OnChildScrollUpListener onChildScrollUpListener;

    public interface OnChildScrollUpListener {
        boolean canChildScrollUp();
    }

    public GeneralSwipeRefreshLayout(Context context) {
        super(context);
    }

    public GeneralSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        onChildScrollUpListener = listener;
    }

    /** Asks the listener when one is set, else checks the direct child as usual. */
    @Override
    public boolean canChildScrollUp() {
        if (onChildScrollUpListener != null) {
            return onChildScrollUpListener.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    /** Height of the refresh spinner in pixels. */
    public static float getControlHeight(Context context) {
        return CIRCLE_DIAMETER_DP * context.getResources().getDisplayMetrics().density;
    }

    /** How far below its start the spinner comes to rest, in pixels. */
    public static float getDefaultOffset(Context context) {
        return DEFAULT_CIRCLE_TARGET_DP * context.getResources().getDisplayMetrics().density;
    }
}
