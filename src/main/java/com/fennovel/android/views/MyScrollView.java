/*
 * Adds two things to ScrollView: a switch that stops it from scrolling, and a listener for scroll
 * changes, over-scrolls and the end of a touch that scrolled. While scrollable is false, move
 * events and intercepts return false, so drags are not consumed.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private OnScrollListener scrollListener = null;
    private boolean scrollable = true;
    /**
     * Set by onScrollChanged and cleared on ACTION_UP, so onScrollFinished fires once per touch
     * that moved the content.
     */
    private boolean scrolledSinceTouch = false;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While scrolling is disabled, moves are reported as not handled and never reach
                // the ScrollView logic.
                return scrollable ? super.onTouchEvent(ev) : scrollable;
            case MotionEvent.ACTION_UP:
                // A tap that did not scroll leaves the flag false, so no finish callback is sent.
                if(scrollListener != null && scrolledSinceTouch) {
                    scrolledSinceTouch = false;
                    scrollListener.onScrollFinished();
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable ? super.onInterceptTouchEvent(ev) : scrollable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            // The flag is set only when a listener exists, so with no listener onScrollFinished
            // can never be triggered.
            scrolledSinceTouch = true;
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(scrollListener != null) {
            scrollListener.onOverScrolled(scrollX, scrollY);
        }
    }

    public static interface OnScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
        void onOverScrolled(int scrollX, int scrollY);
        void onScrollFinished();
    }

}
