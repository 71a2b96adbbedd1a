/*
 * Shows a site's own river as a tab of a profile pager, reusing RiverBaseFragment's loading,
 * caching and paging. It fetches profile posts page by page from a cursor. The profile pager
 * supplies the scroll and refresh listeners, and each finished refresh is reported back. After the
 * view is rebuilt, restorePending lets the first header-height change push the list below the
 * header once.
 */
package com.fennovel.android.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.android.R;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.RiverBaseFragment;
import com.fennovel.android.fragments.interfaces.TabRefreshListener;

import java.util.List;

import retrofit.Callback;

public class RiverTabFragment extends RiverBaseFragment
    implements ProfilePagerFragment.ProfileTabFragment {

  private int savedScrollOffset;
  private ProfilePagerFragment.ProfileOnScrollListener scrollListener;
  private TabRefreshListener refreshListener;
  /**
   * Set when the view is destroyed and cleared by the first onHeaderHeightChanged that scrolls the
   * list back under a header smaller than the indicator.
   */
  boolean restorePending;

  public static RiverTabFragment newInstance(int siteId, boolean forceUpdate) {
    RiverTabFragment riverTabFragment = new RiverTabFragment();
    Bundle args = new Bundle();
    args.putBoolean("force_update", forceUpdate);
    args.putInt("site_id", siteId);
    riverTabFragment.setArguments(args);
    return riverTabFragment;
  }

  @Override protected void setupSwipeRefresh() {
    mSwipeRefreshLayout.setEnabled(false);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Disables the base class's post check for profile rivers.
    postCheckEnabled = false;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // The saved offset is applied only when the tab is visible.
    if (getUserVisibleHint()) {
      mRecyclerView.scrollBy(0, savedScrollOffset);
    }
    return v;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    savedScrollOffset = -mRecyclerView.getVerticalOffset();
    restorePending = true;
  }

  @Override protected void setupScrollListener() {
    // Skipped before the fragment is attached, because getActivity would then have no header to
    // find.
    if (isAdded()) {
      View header = getActivity().findViewById(R.id.header_layout);
      if (header != null && getUserVisibleHint()) {
        final int headerHeight = header.getMeasuredHeight();
        mRecyclerView.setPadding(0, headerHeight, 0, 0);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.scrollBy(0, -headerHeight);
      }
    }
    mRecyclerView.setOnScrollListener(scrollListener);
  }

  @Override
  protected void getRiverPosts(long cursor, Callback<List<RiverPost>> riverPostCallback) {
    // Fetches pages of 20 posts for this site, starting from the given cursor.
    riverApi.getProfileRiverPosts(mSiteId, 20, 0, cursor, riverPostCallback);
  }

  @Override protected String getCacheKey() {
    // Each profile river is cached apart from the home river.
    return "river_profile_response_" + mSiteId;
  }

  @Override protected void dataRefreshed() {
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
    // The pager passes on any tab's list reaching its bottom. Pages follow the posts shown, so none
    // is asked for before the first ones are in (two first pages would race and repeat the posts).
    if (!loadMore && mRiverAdapter.getItemCount() > 0) {
      loadMore = true;
      refreshData();
    }
  }

  /**
   * This override differs from the other tabs in one way. When the list is not past the indicator,
   * it scrolls by -headerHeight only once after a view rebuild, instead of chasing the saved
   * offset. Example: header 40, element 0, indicator 48 gives 40 < 48, so one scroll of -40 runs
   * and restorePending is cleared.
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
        } else if (!isPastIndicator && restorePending) {
          mRecyclerView.scrollBy(0, -headerHeight);
          restorePending = false;
        }
      }
      // The progress bar is padded like the list, so the spinner appears below the header.
      mProgressBar.setPadding(0, headerHeight, 0, 0);
    }
  }

  @Override public void adjustScrollPosition(int pageIndicatorHeight) {
    if (mLayoutManager != null) {
      // Puts row 0 at pageIndicatorHeight, lining this tab up with the pager's others.
      mLayoutManager.scrollToPositionWithOffset(0, pageIndicatorHeight);
    }
  }

  @Override public void onRefresh() {
    // Resets the first-load flag, so the reload starts from the beginning instead of loading the
    // next page.
    isFirstLoad = true;
    refreshData();
  }
}
