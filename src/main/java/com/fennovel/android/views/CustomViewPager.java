/*
 * A horizontal pager that turns a PagerAdapter's items into full-width pages placed side by side
 * and moves between them by scrolling the view itself. populate keeps a window of instantiated
 * pages in items, sorted by position, and onLayout puts each one at position times width, so
 * scrollX divided by width is the page on screen. Touches go from onInterceptTouchEvent and
 * onTouchEvent into a drag; on release setCurrentItemInternal picks a page, and smoothScrollTo,
 * computeScroll and completeScroll run the settle through the Scroller. Adapter changes reach
 * dataSetChanged through the registered observer, and state restored before an adapter exists
 * waits in the restored fields until setAdapter.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A horizontal pager of PagerAdapter pages, each as wide as the view, in the manner of the support
 * ViewPager: the current page and its neighbours are kept instantiated, pages follow a drag and
 * settle on the nearest page (or the next one after a fling), and the current page survives a
 * restart through SavedState.
 */
public class CustomViewPager extends ViewGroup {

    /**
     * One instantiated page: the adapter's object for it and its position.
     */
    static class ItemInfo {
        Object object;
        int position;
    }

    /**
     * Used by populate to reorder items after new pages are appended.
     */
    @SuppressWarnings("unchecked")
    static final Comparator<ItemInfo> COMPARATOR = new ItemPositionComparator();
    /**
     * Handed to the Scroller, so every settle follows this curve.
     */
    static final Interpolator INTERPOLATOR = new QuarticEaseOutInterpolator();
    /**
     * Upper bound in milliseconds on any settle animation, whatever the distance or velocity.
     */
    private static final int MAX_SETTLE_DURATION = 600;

    /**
     * Instantiated pages; populate and dataSetChanged are the only places entries are added,
     * removed or renumbered.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private PagerAdapter adapter;
    /**
     * Registered on the adapter in setAdapter and unregistered when that adapter is replaced, so
     * every change notification from the current adapter runs dataSetChanged.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    /**
     * Selected page; every assignment made while an adapter is set clamps it to 0..count-1, and a
     * count of 0 clamps it to 0.
     */
    private int curItem;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Only setScrollState changes this, so the listener hears each real state change exactly once.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private final Scroller scroller;
    /** Posted when a settle ends: back to idle, then drops the pages left behind. */
    private final Runnable endScrollRunnable = new AutoScrollTask(this);

    /**
     * Scaled pixel distance a finger must move sideways before a drag starts.
     */
    private final int touchSlop;
    /**
     * Fling velocity bounds in pixels per second; a release faster than the minimum counts as a
     * fling, and tracked speed is capped at the maximum.
     */
    private final int minimumVelocity;
    private final int maximumVelocity;
    /**
     * Obtained lazily by trackVelocity and recycled and set to null by endDrag, so each gesture
     * starts with an empty tracker.
     */
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private float initialMotionX;
    /**
     * Last x a drag step was measured from; each move scrolls by its difference to the new x.
     */
    private float lastMotionX;
    private float lastMotionY;

    /** State restored before an adapter was set, applied by setAdapter. */
    private int restoredCurItem = -1;
    /**
     * Adapter state and class loader from SavedState, passed to restoreState once an adapter
     * arrives.
     */
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, INTERPOLATOR);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(PagerAdapter newAdapter) {
        // The old adapter's pages are destroyed inside a startUpdate/finishUpdate pair and the
        // view is reset to page 0 at scroll 0, so the new adapter starts from an empty window.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            // A value of 0 or more means onRestoreInstanceState ran with no adapter; the saved
            // page is clamped to the new count, e.g. page 7 with 5 pages becomes 4, and with 0
            // pages Math.min gives -1, which Math.max turns into 0.
            if (restoredCurItem >= 0) {
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                curItem = Math.max(0, Math.min(restoredCurItem, adapter.getCount() - 1));
                restoredCurItem = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
            }
            // Instantiates the first window of pages around curItem.
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, 0);
    }

    /**
     * Clamps the page, rebuilds the window, notifies onPageSelected only if the page changed, then
     * scrolls there; e.g. item 9 with 5 pages becomes 4. An empty or missing adapter makes the
     * call do nothing.
     */
    private void setCurrentItemInternal(int item, boolean smoothScroll, int velocity) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != curItem;
        curItem = item;
        populate();
        if (changed && onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(item);
        }
        // At width 1080, page 2 is at x 2160; before the first layout the width is 0, so destX is
        // 0 and onSizeChanged later moves to curItem times the real width.
        int destX = item * getWidth();
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
        } else {
            // An immediate jump stops any running settle, reports the new position and returns
            // straight to idle.
            scroller.abortAnimation();
            scrollTo(destX, 0);
            pageScrolled(destX);
            resetScrollState();
        }
    }

    /**
     * Keeps the pages from one before to one after the current page, and the pages between it and
     * the page on screen while a scroll runs; the others are destroyed.
     */
    void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Page whose left edge is at or left of scrollX, e.g. scrollX 1500 at width 1080 gives 1;
        // before layout the width is 0 and curItem stands in for it.
        int shownPage = getWidth() > 0 ? getScrollX() / getWidth() : curItem;
        // With curItem 3, shownPage 1 and 10 pages the window is 0..4; at rest both are equal, so
        // at most three pages are kept. With 0 pages end is -1 and nothing is instantiated.
        int start = Math.max(0, Math.min(curItem, shownPage) - 1);
        int end = Math.min(count - 1, Math.max(curItem, shownPage) + 1);

        adapter.startUpdate(this);
        // Pages outside the window are destroyed before new ones are created; removing through the
        // iterator keeps the loop valid while the list shrinks.
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            if (ii.position < start || ii.position > end) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = position;
                ii.object = adapter.instantiateItem(this, position);
                items.add(ii);
            }
        }
        // New pages were appended at the end, so sorting restores position order.
        Collections.sort(items, COMPARATOR);
        ItemInfo current = infoForPosition(curItem);
        // The object is null when curItem has no instantiated page, as with an empty adapter.
        adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
        // New or removed children need measuring and placing at their positions.
        requestLayout();
    }

    /**
     * Moves the kept pages to their new positions after the adapter's data changed, and drops the
     * ones it no longer has.
     */
    private void dataSetChanged() {
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            // POSITION_NONE destroys the page, POSITION_UNCHANGED keeps its number, and any other
            // result renumbers it.
            int newPosition = adapter.getItemPosition(ii.object);
            if (newPosition == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            } else if (newPosition != PagerAdapter.POSITION_UNCHANGED) {
                ii.position = newPosition;
            }
        }
        adapter.finishUpdate(this);
        // Clamped after the count changed; with 0 pages it becomes 0.
        curItem = Math.max(0, Math.min(curItem, adapter.getCount() - 1));
        populate();
        // Snaps to the page with no animation and no scroll state change.
        scrollTo(curItem * getWidth(), 0);
    }

    /**
     * Ends a settle: the scroll state goes back to idle.
     */
    void resetScrollState() {
        setScrollState(ViewPager.SCROLL_STATE_IDLE);
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(newState);
            }
        }
    }

    /**
     * Linear search returning the first page at that position, or null if it is not instantiated.
     */
    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Relies on adapter.isViewFromObject to pair a child view with its page, so it needs a
     * non-null adapter.
     */
    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes its size from the specs, and each visible child is measured to exactly
        // the padded inner size, so every page fills the view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Page offsets scale with width, so the scroll is re-aligned; e.g. page 2 going from width
        // 720 to 1080 moves scrollX from 1440 to 2160.
        if (w != oldw) {
            scroller.abortAnimation();
            scrollTo(curItem * w, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii;
            if (child.getVisibility() != GONE && adapter != null && (ii = infoForChild(child)) != null) {
                // Each page starts at its position times the full view width plus left padding,
                // e.g. position 3 at width 1080 and no padding is laid out at 3240; children with
                // no matching page are not laid out.
                int left = ii.position * width + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Scrolls to x over a time that grows with the distance and shrinks with the fling velocity.
     */
    private void smoothScrollTo(int x, int velocity) {
        int sx = getScrollX();
        int dx = x - sx;
        // Already at the target: any settle is finished and the state goes to idle.
        if (dx == 0) {
            completeScroll();
            resetScrollState();
            return;
        }
        setScrollState(ViewPager.SCROLL_STATE_SETTLING);
        // At least 1 so the distance divided by width never divides by zero before layout.
        int width = Math.max(1, getWidth());
        int duration;
        // With a fling, 540 px at 2700 px/s is 0.2 s, so 4 times 200 gives 800 ms, capped to 600;
        // without one, half a page takes 150 ms and a full page 200 ms.
        if (Math.abs(velocity) > 0) {
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            duration = (int) ((Math.abs((float) dx) / width + 1) * 100);
        }
        scroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
        // Starts the frame loop that computeScroll continues.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // Each frame while the Scroller runs, the view moves, the listener gets the position, and
        // another frame is requested; once it stops, completeScroll finishes up.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            pageScrolled(scroller.getCurrX());
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        completeScroll();
    }

    private void completeScroll() {
        // Only a settle needs finishing; the view snaps to the Scroller's final x in case the last
        // frame fell short.
        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            scroller.abortAnimation();
            int x = scroller.getFinalX();
            if (getScrollX() != x) {
                scrollTo(x, 0);
            }
            // Posting runs the idle change and page clean-up on a later message-loop turn instead
            // of inside the draw pass that called computeScroll.
            post(endScrollRunnable);
        }
    }

    private void pageScrolled(int xpos) {
        int width = getWidth();
        if (width > 0 && onPageChangeListener != null) {
            // Reports page, fraction and pixel offset, e.g. x 2700 at width 1080 gives page 2,
            // offset 0.5 and 540 px.
            onPageChangeListener.onPageScrolled(xpos / width, (float) (xpos % width) / width, xpos % width);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Up and cancel end any drag and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        // Movement is tracked from the down event on, so the release velocity includes moves made
        // before the drag began.
        trackVelocity(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionX = lastMotionX = ev.getX();
            lastMotionY = ev.getY();
            // A touch during a settle catches the page where it is.
            if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                scroller.abortAnimation();
                startDrag();
            }
        } else if (action == MotionEvent.ACTION_MOVE && !isBeingDragged) {
            float dx = Math.abs(ev.getX() - lastMotionX);
            float dy = Math.abs(ev.getY() - lastMotionY);
            // The sideways move must pass the slop and be more than twice the vertical one, e.g.
            // dx 30 with dy 14 starts a drag, with dy 16 it does not.
            if (dx > touchSlop && dx * 0.5f > dy) {
                lastMotionX = ev.getX();
                startDrag();
            }
        }
        // Once dragging, true sends the rest of the gesture to onTouchEvent instead of the child.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages the pager consumes nothing, so touches pass on.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A touch stops a running settle where it is.
            scroller.abortAnimation();
            initialMotionX = lastMotionX = x;
            lastMotionY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isBeingDragged && Math.abs(x - lastMotionX) > touchSlop) {
                lastMotionX = x;
                startDrag();
            }
            if (isBeingDragged) {
                // Scroll stays within 0 and the last page's offset, e.g. 4320 for 5 pages at width
                // 1080; moving the finger left raises scrollX.
                float maxScroll = (adapter.getCount() - 1) * getWidth();
                float scrollX = Math.max(0, Math.min(maxScroll, getScrollX() + lastMotionX - x));
                lastMotionX = x;
                scrollTo((int) scrollX, 0);
                pageScrolled((int) scrollX);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isBeingDragged && getWidth() > 0) {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                // At scrollX 1500 and width 1080, page is 1 and offset about 0.39; a slow release
                // goes to round(1.39) = 1, a fling with positive velocity (finger moving right) to
                // 1, a negative one to 2.
                int page = getScrollX() / getWidth();
                float offset = (float) (getScrollX() % getWidth()) / getWidth();
                // A fling goes to the page it points at, a slow release to the nearer page.
                int target = Math.abs(velocity) > minimumVelocity
                        ? (velocity > 0 ? page : page + 1)
                        : Math.round(page + offset);
                // The velocity is passed on so a faster fling settles in less time.
                setCurrentItemInternal(target, true, velocity);
            }
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged) {
                // A cancelled drag settles back on the current page.
                setCurrentItemInternal(curItem, true, 0);
            }
            endDrag();
            break;
        }
        // Every event is consumed while there are pages, so the down event keeps the rest of the
        // gesture here.
        return true;
    }

    private void startDrag() {
        isBeingDragged = true;
        setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
        // Stops an enclosing scroller from taking over the gesture once paging has started.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag() {
        isBeingDragged = false;
        if (velocityTracker != null) {
            // Recycled so the tracker goes back to its pool; the next event obtains a fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.position = curItem;
        if (adapter != null) {
            // The adapter can save its own page state alongside the current position.
            state.adapterState = adapter.saveState();
        }
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // With an adapter the state is applied now and the page is jumped to without animation;
        // otherwise it is kept for setAdapter.
        if (adapter != null) {
            adapter.restoreState(savedState.adapterState, savedState.loader);
            setCurrentItemInternal(savedState.position, false, 0);
        } else {
            restoredCurItem = savedState.position;
            restoredAdapterState = savedState.adapterState;
            restoredClassLoader = savedState.loader;
        }
    }

    /**
     * The current page and the adapter's own state.
     */
    public static class SavedState extends BaseSavedState {
        int position;
        Parcelable adapterState;
        /**
         * Not written to the parcel; it is the loader that was used when reading.
         */
        ClassLoader loader;

        /**
         * Android reads this CREATOR field to rebuild a SavedState from a Parcel.
         */
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new CustomViewPagerSavedStateCreator());

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Falls back to this class's loader so adapterState can still be unparcelled.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            // Read in the same order writeToParcel writes: the position int, then the adapter
            // parcelable.
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }
    }
}
