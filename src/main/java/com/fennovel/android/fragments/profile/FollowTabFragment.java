/*
 * Turns the follow list from FollowBaseFragment into a tab of a profile pager, which drives it
 * through the ProfileTabFragment callbacks. The pager hands in a scroll listener and a refresh
 * listener. setupScrollListener attaches the scroll listener to the list, and dataRefreshed tells
 * the refresh listener each time a refresh completes. The list's top padding follows the height of
 * the shared header, so rows start below it. The list's vertical offset is saved when the view is
 * destroyed and replayed when the view is rebuilt while the tab is visible. Swipe-to-refresh is
 * disabled, so refreshes come only through onRefresh.
 */
package com.fennovel.android.fragments.profile;

import android.os.Bundle;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.fragments.FollowBaseFragment;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.interfaces.TabRefreshListener;

/**
 * Fragments meant to be used as tabs in a ProfilePagerFragment used to display a follows list.
 */
public class FollowTabFragment extends FollowBaseFragment implements ProfilePagerFragment.ProfileTabFragment {

  /**
   * Positive distance the list had scrolled when its view was last destroyed, the negated vertical
   * offset. It stays 0 until the first onDestroyView.
   */
  private int savedScrollOffset;
  private ProfilePagerFragment.ProfileOnScrollListener scrollListener;
  private TabRefreshListener refreshListener;

  public static FollowTabFragment newInstance(int siteId, int followAction) {
    FollowTabFragment composeFollowFragment = new FollowTabFragment();
    Bundle args = new Bundle();
    args.putInt("site_id", siteId);
    args.putInt("type", followAction);
    composeFollowFragment.setArguments(args);
    return composeFollowFragment;
  }

  /**
   * Only the visible tab restores its position. A hidden tab is realigned later through
   * onHeaderHeightChanged or adjustScrollPosition.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (getUserVisibleHint()) {
      mRecyclerView.scrollBy(0, savedScrollOffset);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The view is gone by now, so this relies on mRecyclerView still being referenced after the
    // base class has run.
    savedScrollOffset = -mRecyclerView.getVerticalOffset();
  }

  @Override public void setupSwipeRefresh() {
    // The header and pager own refreshing, so the list's own pull gesture is switched off.
    mSwipeRefreshLayout.setEnabled(false);
  }

  @Override public void setupScrollListener() {
    // Pads the list by the header's measured height and scrolls back by the same amount. Row 0
    // then sits just below the header rather than under it. The step is skipped when the tab is
    // hidden or the activity has no header.
    View header = getActivity().findViewById(R.id.header_layout);

    if (header != null && getUserVisibleHint()) {
      final int headerHeight = header.getMeasuredHeight();
      mRecyclerView.setPadding(0, headerHeight, 0, 0);
      mRecyclerView.setClipToPadding(false);
      mRecyclerView.scrollBy(0, -headerHeight);
    }
    // Attached even when no listener has been handed in yet, in which case the field is still
    // null.
    mRecyclerView.setOnScrollListener(scrollListener);
  }

  @Override public void dataRefreshed() {
    super.dataRefreshed();
    if (refreshListener != null) {
      refreshListener.onRefreshFinished();
    }
  }

  @Override
  public void setOnScrollListener(ProfilePagerFragment.ProfileOnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  @Override public void setOnRefreshListener(TabRefreshListener listener) {
    refreshListener = listener;
  }

  @Override public void onScrolledBottom() {

  }

  /**
   * Called when the header grows or shrinks. elementHeight is the part the pager treats as
   * sliding, compared against the page indicator strip. Example: header 100, element 50, indicator
   * 48 gives 150 > 48, so the list counts as past the indicator. An offset of 0 is greater than
   * -50, so the list scrolls by -50. If instead the list is not past the indicator, with saved 30
   * and offset -10, it scrolls by -(30 - 10) = -20 to get back to the saved position.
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
      // The progress bar is padded too, so the spinner is not hidden behind the header.
      mProgressBar.setPadding(0, headerHeight, 0, 0);
    }
  }

  @Override public void adjustScrollPosition(int pageIndicatorHeight) {
    if (mLayoutManager != null) {
      // Puts row 0 at pageIndicatorHeight from the top, aligning this tab with its siblings.
      mLayoutManager.scrollToPositionWithOffset(0, pageIndicatorHeight);
    }
  }

  @Override public void onRefresh() {
    // Marks the reload as a fresh first load rather than a next page.
    isFirstLoad = true;
    refreshData();
  }
}
