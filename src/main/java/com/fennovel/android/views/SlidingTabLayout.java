/*
 * Horizontally scrolling tab row kept in step with a ViewPager. setViewPager builds one tab per
 * adapter page inside an inner SlidingTabStrip, using the custom layout if one was set and a
 * default TextView otherwise. It also installs its own page-change handler on the pager. That
 * handler passes scroll offsets to the strip and scrolls this view so the current tab sits near
 * the left edge, then relays each event to the listener set through setOnPageChangeListener. Tab
 * layout, icons, text color, even spacing and content descriptions are read only in setViewPager,
 * so they must be set before calling it.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.R;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Holds the tab views as direct children; child index equals page index, which scrollToTab and
     * TabClickListener rely on.
     */
    private final SlidingTabStrip tabStrip;

    private ViewPager viewPager;
    /**
     * Client listener; the pager's own listener slot is taken by PageChangeHandler, which forwards
     * each event to this one.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Layout resource for tabs; 0 means createDefaultTabView is used instead.
     */
    private int customTabLayoutId;
    private int customTabTextId;
    /**
     * Optional ImageView id inside the custom layout; it is looked up only when customTabLayoutId
     * is set, and 0 skips it.
     */
    private int tabImageViewId;
    private TabIconizer tabIconizer;
    private boolean distributeEvenly;
    /**
     * Left padding of the strip in pixels. It is also subtracted in scrollToTab, so the selected
     * tab stops that far from the left edge.
     */
    private int tabPadding;
    private int tabTextColorResId;
    /**
     * Accessibility descriptions keyed by tab position, applied when setViewPager builds the tabs.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<String>();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);

        // Stretches the strip to at least this view's width, so evenly distributed tabs (width 0,
        // weight 1) can share the whole width.
        setFillViewport(true);

        // Default of 24dp in pixels, e.g. 48 px at density 2.0; the styled attribute below
        // replaces it when present.
        tabPadding = (int) (24 * getResources().getDisplayMetrics().density);
        tabTextColorResId = R.color.tab_text_color;
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        // Index 0 is the first attribute of R.styleable.SlidingTabLayout; when the attribute is
        // absent, the default computed above is kept.
        tabPadding = a.getDimensionPixelSize(0, tabPadding);
        tabStrip.setPadding(tabPadding, 0, 0, 0);
        a.recycle();
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.customTabColorizer = tabColorizer;
        // Redraws right away, unlike the tab setters below, which only matter for the next
        // setViewPager.
        tabStrip.invalidate();
    }

    public void setTabIconizer(TabIconizer tabIconizer) {
        this.tabIconizer = tabIconizer;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // dropping the custom colorizer makes the strip use these colors
        tabStrip.customTabColorizer = null;
        // The caller's array is stored by reference, not copied.
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }


    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The listener is never registered on the pager itself; PageChangeHandler relays each
        // callback to it after updating the tabs.
        this.onPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId   Layout id to be inflated
     * @param textViewId  id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Both ids are read only when setViewPager builds tabs; a layout id of 0 falls back to the
        // default TextView.
        customTabLayoutId = layoutResId;
        customTabTextId = textViewId;
    }

    public void setTabViewImageViewId(int imageViewId) {
        tabImageViewId = imageViewId;
    }

    public void setTabTextColorResource(int resId){
        // Color state list resource applied to every tab title in setViewPager; it defaults to
        // R.color.tab_text_color.
        tabTextColorResId = resId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so each call rebuilds from scratch; with a null pager the
        // strip stays empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // A new handler is made on each call; its scrollState starts at 0, which equals
            // ViewPager.SCROLL_STATE_IDLE.
            viewPager.setOnPageChangeListener(new PageChangeHandler());
            // The pager must already have an adapter; getCount is called on it below without a
            // null check.
            final PagerAdapter adapter = viewPager.getAdapter();

            // Now we'll populate the tab strip
            final TabClickListener tabClickListener = new TabClickListener();
            for (int i = 0; i < adapter.getCount(); i++) {

                View tabView = null;
                TextView tabTitleView = null;
                ImageView tabImageView = null;

                if (customTabLayoutId != 0) {
                    // Inflated with the strip as parent but not attached, so the view gets
                    // LinearLayout params that the even-distribution branch can cast and edit.
                    tabView = LayoutInflater.from(getContext()).inflate(customTabLayoutId, tabStrip, false);
                    tabTitleView = (TextView) tabView.findViewById(customTabTextId);
                    if (tabImageViewId != 0) {
                        tabImageView = (ImageView) tabView.findViewById(tabImageViewId);
                    }
                }

                // Without a custom layout, the default TextView is used, and it also serves as its
                // own title view below.
                if (tabView == null) {
                    tabView = createDefaultTabView(getContext());
                }

                // for icon
                if (tabImageView != null) {
                    // The icon is set only when the image view was found and an iconizer was
                    // given; the iconizer returns a drawable resource id for position i.
                    if (tabIconizer != null) {
                        // set icon
                        tabImageView.setImageDrawable(getResources().getDrawable(tabIconizer.getTabIconDrawable(i)));
                    }
                }

                // set position tag
                tabView.setTag(R.string.viewtag_tab_position, i);

                // Covers default tabs, and custom layouts whose root is itself a TextView when
                // customTabTextId matched nothing.
                if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                    tabTitleView = (TextView) tabView;
                }

                if (distributeEvenly) {
                    // lp is edited in place before addView, which then lays the tab out with these
                    // params.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1;
                }

                if (tabTitleView != null) {
                    // On API 14 and up, getPageTitle must not return null, since toString is
                    // called on it.
                    CharSequence title = adapter.getPageTitle(i);
                    // For API >= 14
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Upper-casing here, besides setAllCaps on default tabs, also gives custom
                        // tab layouts capital titles.
                        title = title.toString().toUpperCase();
                    }
                    tabTitleView.setText(title);
                    // Only tabs with a title view get the click listener; a custom tab with no
                    // TextView cannot switch pages by tapping.
                    tabView.setOnClickListener(tabClickListener);
                    // tab text color
                    tabTitleView.setTextColor(getResources().getColorStateList(tabTextColorResId));
                }

                // Descriptions added after this call are not applied to tabs already built.
                String desc = contentDescriptions.get(i, null);
                if (desc != null) {
                    tabView.setContentDescription(desc);
                }

                tabStrip.addView(tabView);
                // The selected state is set only here, from the pager's current item; later page
                // changes update the activated state in scrollToTab instead.
                if (i == viewPager.getCurrentItem()) {
                    tabView.setSelected(true);
                }
            }
        }
    }

    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // LinearLayout params are needed because setViewPager casts tab params to
        // LinearLayout.LayoutParams when distributing evenly.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground to a resource id for touch feedback; true
        // follows references to the final resource.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        // For API >= 14
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setAllCaps(true);
        }

        // 12dp on three sides and 18dp at the bottom, e.g. 24 px and 36 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        int paddingB = (int) (18 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, paddingB);
        return textView;
    }

    /**
     * Keyed by tab position; only takes effect for tabs built by a later setViewPager.
     */
    public void setContentDescription(int i, String desc) {
        contentDescriptions.put(i, desc);
    }

    /** The tab view at position, or null when there is none. */
    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls once attached, so the current page's tab is in view on first display;
        // scrollToTab returns early if no tabs exist yet.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Returns early before tabs exist, or for a page index at or past the tab count.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        // mark the tab nearest to the scroll position as activated
        int selectedChildHalf = Math.round(tabIndex + positionOffset);
        // Rounding activates the nearer tab: at tabIndex 2, offset 0.4 activates tab 2 and offset
        // 0.6 activates tab 3.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setActivated(selectedChildHalf == i);
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {

            // Adds scroll in proportion to the swipe, e.g. offset 0.5 on a 200 px tab adds 100 px.
            int extraOffset = Math.round(positionOffset * selectedChild.getWidth());

            // Subtracting tabPadding leaves the tab that far from the left edge; e.g. left 300,
            // extra 100 and padding 48 scroll to 352.
            scrollTo(selectedChild.getLeft() + extraOffset - tabPadding, 0);
        }
    }

    /**
     * Finds the clicked view's index in the strip, which equals its page index because tabs were
     * added in page order.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // The pager's resulting page-change callbacks move the tabs, so nothing else
                    // is updated here.
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Registered on the pager by setViewPager. It keeps the strip and scroll position in step with
     * the pager and relays every event to onPageChangeListener.
     */
    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        /**
         * Last reported scroll state; it starts at 0, i.e. SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            // Same bounds check as scrollToTab; an out-of-range position also skips forwarding to
            // the client listener.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The strip receives the position and fraction before this view scrolls.
            tabStrip.onViewPagerPageChanged(position, positionOffset);

            scrollToTab(position, positionOffset);

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled keeps the tabs in step; a selection reported
            // while idle moves them here with offset 0.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Supplies tab icons by position; it is used only for tabs whose custom layout contains the
     * tabImageViewId view.
     */
    public interface TabIconizer {
        /**
         * @return a resource id of drawable for the tab
         */
        int getTabIconDrawable(int position);
    }

    /**
     * Stored on the strip by setCustomTabColorizer; setSelectedIndicatorColors clears it.
     */
    public interface TabColorizer {
        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);
    }
}
