/*
 * Wraps ViewPager to report to a listener when a drag begins and ends, using the system touch slop
 * as the threshold. onInterceptTouchEvent and onTouchEvent share lastTouchX, lastTouchY and
 * dragState. Once a move exceeds the slop, dragState becomes 1 and later moves are stolen from the
 * child views. Up and cancel events reset the state. The listener is called with no null check, so
 * it must be set before any touch arrives.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyViewPager extends ViewPager {
    private OnScrollListener scrollListener;
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;

    // 1 once the touch has moved past the slop, reset to 0 when the gesture ends
    private int dragState = 0;

    public MyViewPager(Context context) {
        super(context);
        initTouchSlop();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    private void initTouchSlop(){
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the drag for both up and cancel in the intercept path, whereas onTouchEvent
                // reports an end only on up.
                scrollListener.onScrollEnds();
                dragState = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a drag is detected, every later move is intercepted, so the pager takes
                // over the gesture.
                if(dragState == 1) {
                    return true;
                } else if(dragState == -1) {
                    return false;
                }
                float x = ev.getX();
                int xDiff = (int) Math.abs(x - lastTouchX);
                // Example: with a slop of 16 px, a touch going down at x=100 and moving to x=120
                // gives xDiff 20, so dragState becomes 1. Interception starts with the next move,
                // because this pass still returns false. Vertical movement past the slop also
                // counts as a drag.
                if (xDiff > touchSlop) {
                    dragState = 1;
                    lastTouchX = x;
                }
                float y = ev.getY();
                int yDiff = (int) Math.abs(y - lastTouchY);
                if (yDiff > touchSlop) {
                    dragState = 1;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        final float x = e.getX();
        boolean result;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int xDiff = (int) Math.abs(x - lastTouchX);
                if(xDiff > touchSlop) {
                    this.dragState = 1;
                }
                // onScrollStarts fires on every move while dragging, not only on the first one.
                if(this.dragState == 1) {
                    scrollListener.onScrollStarts();
                }
                break;
            case MotionEvent.ACTION_UP:
                scrollListener.onScrollEnds();
                this.dragState = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.dragState = 0;
                break;
        }
        // An IllegalArgumentException from ViewPager's own handling is swallowed and the event is
        // reported as handled.
        try {
            result = super.onTouchEvent(e);
        } catch (IllegalArgumentException ex) {
            result = true;
        }
        return result;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public static interface OnScrollListener {
        void onScrollStarts();
        void onScrollEnds();
    }
}
