/*
 * Hosts a four-page ViewPager under a sliding tab strip: home river, profile, following and
 * followers. onCreateView binds the views, reuses one adapter per fragment instance and installs a
 * page listener that recolors the tab labels and calls selectCurrentTab. selectCurrentTab passes
 * the position field to the shown page if it implements OnRiverTabSelectedListener. That field
 * holds the previous tab until the listener overwrites it, and is saved under "position". The
 * nested scroll listener moves a header view with a RecyclerView's scroll and snaps it open or to
 * its limit when scrolling stops.
 */
package com.fennovel.android.fragments;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.river.FollowTabFragment;
import com.fennovel.android.fragments.river.RiverTabFragment;
import com.fennovel.android.util.TabOnScrollListener;
import com.fennovel.android.views.SlidingTabLayout;

public class RiverPagerFragment extends Fragment {

    @InjectView(R.id.river_pager)
    public ViewPager mViewPager;
    @InjectView(R.id.river_tabs)
    public SlidingTabLayout mTabs;
    /**
     * Indexed by page position in getPageTitle, so its order must match the cases in getItem and
     * its length the count of 4 from getCount.
     */
    private int[] tabTitles = new int[]{R.string.home, R.string.MyPage, R.string.following, R.string.followers};
    /**
     * Built only while null in onCreateView, so a recreated view reuses the same adapter and its
     * pages.
     */
    RiverPagerAdapter adapter;
    int position = 0;
    /**
     * Read from the "force_update" argument in onCreateView and handed to each home tab fragment
     * that getItem creates.
     */
    private boolean forceUpdate;

    public static RiverPagerFragment newInstance(boolean forceUpdate) {

        RiverPagerFragment fragment = new RiverPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("force_update", forceUpdate);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        final View view = inflater.inflate(R.layout.river_pager_fragment, container, false);

        if (getArguments() != null) {
            this.forceUpdate = getArguments().getBoolean("force_update", false);
        }

        ButterKnife.inject(this, view);

        if (adapter == null) {
            adapter = new RiverPagerAdapter(getChildFragmentManager());
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(position);
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Clear the text color on the old tab
                TextView old = (TextView) mTabs.getTabAt(RiverPagerFragment.this.position);
                if (old != null) {
                    old.setTextColor(Color.WHITE);
                }

                // Set the text color on the new tab
                TextView tab = (TextView) mTabs.getTabAt(position);
                if (tab != null) {
                    tab.setTextColor(Color.LTGRAY);
                }

                RiverPagerFragment.this.position = position;

                // Runs after the field is updated, so the page receives the new index.
                selectCurrentTab();
            }
        });

        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_accent));
        mTabs.setCustomTabView(R.layout.river_tab_view, R.id.river_tab_textview);
        mTabs.setViewPager(mViewPager);

        // From Lollipop on, the action bar loses its elevation and the tab strip takes the default
        // one; onDestroyView gives the action bar its elevation back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
            ab.setElevation(0);
            mTabs.setElevation(getResources().getDimension(R.dimen.actionbar_default_elevation));
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Searches the activity's whole view tree by id, so it gets the first view carrying that
        // id.
        TextView tv = (TextView) getActivity().findViewById(R.id.river_tab_textview);

        // Click listener for home button
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // instantiateItem returns the page already attached at index 0 or makes one
                // through getItem, whose case 0 yields a RiverTabFragment, so the cast holds.
                RiverTabFragment homeFragment = (RiverTabFragment) adapter
                        .instantiateItem(mViewPager, 0);
                if (homeFragment != null) {
                    homeFragment.goToTopOfList();
                    selectCurrentTab();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", mViewPager.getCurrentItem());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
            ab.setElevation(getResources().getDimension(
                    R.dimen.actionbar_default_elevation));
        }
        selectCurrentTab();
    }

    /**
     * Call the onTabSelected method on the selected tab
     */
    final void selectCurrentTab() {
        int selectedTabIndex = mViewPager.getCurrentItem();

        Object selectedTab = adapter.instantiateItem(mViewPager, selectedTabIndex);

        // Passes the position field, not selectedTabIndex; after onPageSelected both hold the same
        // index.
        if (selectedTab != null && selectedTab instanceof OnRiverTabSelectedListener) {
            ((OnRiverTabSelectedListener) selectedTab).onTabSelected(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A FragmentStatePagerAdapter destroys pages that leave the pager's range and saves their
     * state, so getItem may run again for a position.
     */
    public class RiverPagerAdapter extends FragmentStatePagerAdapter {
        public RiverBaseFragment riverFragment;

        public RiverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Uses the user's site id when positive; a site id of 0 falls back to
            // getLastOwnSiteId.
            int id = RebelUserInfo.getUserSiteId() > 0 ? RebelUserInfo.getUserSiteId() : RebelUserInfo.getLastOwnSiteId();
            switch (position) {
                case 0:
                    riverFragment = RiverTabFragment.newInstance(forceUpdate);
                    return riverFragment;
                case 1:
                    return ProfilePagerFragment.newInstance(id);
                case 2:
                    // The second argument, 0 here and 1 for position 3, is all that separates the
                    // following page from the followers page.
                    return FollowTabFragment.newInstance(id, 0);
                case 3:
                    return FollowTabFragment.newInstance(id, 1);
                // Reached only for positions outside 0 to 3, which getCount keeps the pager from
                // asking for.
                default:
                    riverFragment = RiverTabFragment.newInstance(forceUpdate);
                    return riverFragment;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    public interface OnRiverTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * A scroll listener for River fragments that we place custom header views and have them animate with the
     * scroller.
     */
    public static class RiverTabOnScrollListener extends TabOnScrollListener {
        /**
         * Current vertical offset of the header: 0 fully shown, negative as it slides up, kept at
         * or above minTranslation by onScrolled.
         */
        private int headerTranslation = 0;
        private View headerView;
        private final int pinnedOffset;
        /**
         * How far up the header may slide, as a negative number; an indicator height of 48 px with
         * pinnedOffset 8 gives -40.
         */
        private int minTranslation;

        public RiverTabOnScrollListener(Context ctx, View headerView, int pinnedOffset) {
            super();
            this.headerView = headerView;
            this.pinnedOffset = pinnedOffset;
            this.minTranslation = -Math.round(ctx.getResources()
                    .getDimension(R.dimen.page_indicator_height)) + pinnedOffset;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);

            if (this.headerView == null) {
                return;
            }

            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // With a 60 px header the threshold is 30: an offset of -20 snaps to 0, -35 snaps
                // to a minTranslation of -40, and -40 matches neither branch and stays.
                int headerHeight = headerView.getMeasuredHeight() / 2; // only have to scroll
                // half to close
                if ( -headerTranslation >= 0 && -headerTranslation < headerHeight) {
                    animateHeaderTo(0);
                } else if (-headerTranslation < -minTranslation && -headerTranslation >= headerHeight){
                    animateHeaderTo(minTranslation);
                }
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Returns on API 11 as well, so the offset is tracked only from API 12 on.
            if (this.headerView == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
                return;

            // Offset -10 with dy -25 gives min(max(15, -40), 0) = 0; with dy 50 it gives max(-60,
            // -40) = -40; dy 0 leaves it unchanged.
            if (dy < 0) {
                headerTranslation = Math.min(Math.max(headerTranslation + -dy, minTranslation), 0); // clamped value
            } else {
                headerTranslation = Math.max(headerTranslation + -dy, minTranslation); // clamp at minimum visible
            }
            headerView.setTranslationY(headerTranslation);
        }

        public void slideDown() {
            animateHeaderTo(0);
        }

        public int getHeaderTranslation() {
            return headerTranslation;
        }

        public float getHeaderTop() {
            return headerView.getTop() + headerTranslation;
        }

        public int getHeaderHeight() {
            return headerView.getMeasuredHeight();
        }

        /**
         * Sets the field at once instead of when the 100 ms animation ends, so scrolls during it
         * continue from the target; below API 12 the field keeps its value.
         */
        private void animateHeaderTo(int targetTranslation) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator oa = ObjectAnimator.ofFloat(headerView, "translationY", headerView.getTranslationY(), targetTranslation);
                oa.setDuration(100);
                oa.setInterpolator(new AccelerateInterpolator());
                oa.start();
                headerTranslation = targetTranslation;
            }
        }
    }
}
