/*
 * Shows a post list as a tab in either a profile pager or a river pager; the is_river argument
 * chooses the mode. In profile mode it pads for the profile header and uses the scroll listener
 * handed in by the pager. In river mode it pads for the tab strip and builds its own
 * PostListScrollListener, which slides the header and loads further pages. Its scroll offset is
 * saved in onDestroyView and restored in onCreateView while the tab is visible.
 */
package com.fennovel.android.fragments.profile;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.android.R;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.fragments.interfaces.TabRefreshListener;

/**
 * Fragments meant to be used as tabs in a ProfilePagerFragment or a RiverPagerFragment used to
 * display a posts list.
 */
public class PostListTabFragment extends BootstrapTabFragment
    implements ProfilePagerFragment.ProfileTabFragment, RiverPagerFragment.OnRiverTabSelectedListener {

  /**
   * Read from the arguments in onCreate. It is false until then.
   */
  boolean isRiver = false;

  private int savedScrollOffset;
  private TabRefreshListener refreshListener;

  public PostListTabFragment() {
  }

  public static PostListTabFragment newInstance(int type, int siteId,
      int subpageId, String subpageUrl, boolean isRiver) {
    PostListTabFragment tabFragment = new PostListTabFragment();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putInt("siteid", siteId);
    args.putInt("subpage_id", subpageId);
    args.putString("subpage_url", subpageUrl);
    args.putBoolean("is_river", isRiver);
    tabFragment.setArguments(args);
    return tabFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isRiver = getArguments().getBoolean("is_river");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Looked up before the base view is built, so the scroll listener can move the header from its
    // first scroll.
    mHeaderLayout = getActivity().findViewById(R.id.header_layout);
    View v = super.onCreateView(inflater, container, savedInstanceState);
    if (getUserVisibleHint()) {
      mRecyclerView.scrollBy(0, savedScrollOffset);
    }
    return v;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    savedScrollOffset = -mRecyclerView.getVerticalOffset();
  }

  /**
   * Shared header from the activity. PostListScrollListener translates it and checks it for null
   * before each use.
   */
  public View mHeaderLayout;

  @Override public void setupSwipeRefresh() {
    mSwipeRefreshLayout.setEnabled(false);
  }

  @Override public void setupScrollListener() {
    // The profile branch runs only when a listener has been handed in. Otherwise, including a
    // profile tab with none, the river branch builds a listener of its own.
    if (!isRiver && mScrollListener != null) {
      //Profile
      View header = getActivity().findViewById(R.id.header_layout);

      if (header != null && getUserVisibleHint()) {
        final int headerHeight = header.getMeasuredHeight();
        mRecyclerView.setPadding(0, headerHeight, 0, 0);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.scrollBy(0, -headerHeight);
      }
    } else {
      //River
      View header = getActivity().findViewById(R.id.river_tabs);
      if (header != null) {
        // In river mode the padding is the fixed page indicator height, not a measured header, so
        // it needs no visibility check.
        int viewPagerTabStripeHeight =
            Math.round(getResources().getDimension(R.dimen.page_indicator_height));
        mRecyclerView.setPadding(0, viewPagerTabStripeHeight, 0, 0);
        mRecyclerView.setClipToPadding(false);
      }

      // A 2dp drag threshold converted to pixels, for example 6px on a density-3 screen.
      int dragThreshold = Math.round(
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

      mScrollListener = new PostListScrollListener(this, getActivity(), header, dragThreshold);
    }
    mRecyclerView.setOnScrollListener(mScrollListener);
  }


  @Override public void dataRefreshed() {
    super.dataRefreshed();
    if (refreshListener != null) {
      refreshListener.onRefreshFinished();
    }
  }

  @Override
  public void setOnScrollListener(ProfilePagerFragment.ProfileOnScrollListener scrollListener) {
    // Stored in mScrollListener, which the river branch of setupScrollListener overwrites.
    this.mScrollListener = scrollListener;
  }

  @Override public void setOnRefreshListener(TabRefreshListener listener) {
    refreshListener = listener;
  }

  /**
   * Same guard as PostListScrollListener: while a page is loading, repeated bottom events are
   * ignored.
   */
  @Override public void onScrolledBottom() {
    if (!loadMore) {
      loadMore = true;
      refreshData();
    }
  }

  /**
   * Same realignment as in FollowTabFragment. The list scrolls past the sliding element when the
   * header is larger than the indicator, otherwise back toward the saved offset.
   */
  @Override public void onHeaderHeightChanged(int headerHeight, float elementHeight) {
    if (isAdded()) {
      mRecyclerView.setPadding(0, headerHeight, 0, 0);
      mRecyclerView.setClipToPadding(false);

      if (getUserVisibleHint()) {
        boolean isPastIndicator =
            (headerHeight + elementHeight) > getResources().getDimension(R.dimen.page_indicator_height);
        int scrollOffset = mRecyclerView.getVerticalOffset();

        if (scrollOffset > -elementHeight && isPastIndicator) {
          mRecyclerView.scrollBy(0, -scrollOffset - ((int) elementHeight));
        } else if (!isPastIndicator && savedScrollOffset != -scrollOffset) {
          mRecyclerView.scrollBy(0, -(savedScrollOffset + scrollOffset));
        }
      }
      mProgressBar.setPadding(0, headerHeight, 0, 0);
    }
  }

  @Override public void adjustScrollPosition(int pageIndicatorHeight) {
    // Only the two grid layout managers are handled. With any other layout manager this call does
    // nothing.
    if (mLayoutManager != null) {
      if (mLayoutManager instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager =
            (StaggeredGridLayoutManager) mLayoutManager;
        staggeredGridLayoutManager.scrollToPositionWithOffset(0, pageIndicatorHeight);
      } else if (mLayoutManager instanceof GridLayoutManager) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mLayoutManager;
        gridLayoutManager.scrollToPositionWithOffset(0, pageIndicatorHeight);
      }
    }
  }

  @Override public void onRefresh() {
    // Sets firstLoad, so the reload is treated as a fresh first load.
    firstLoad = true;
    refreshData();
  }

  /**
   * Only a river listener can slide the header back down. A profile listener is left untouched.
   */
  @Override public void onTabSelected(int tab) {
    if (mScrollListener != null && mScrollListener instanceof RiverPagerFragment.RiverTabOnScrollListener) {
      ((RiverPagerFragment.RiverTabOnScrollListener) mScrollListener).slideDown();
    }
  }
}
