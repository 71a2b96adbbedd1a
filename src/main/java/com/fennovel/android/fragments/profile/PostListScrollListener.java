/*
 * Scroll listener for the post list tab that also keeps the shared header in step with the list.
 * It reads and writes the tab's fields directly. When the list reaches its bottom, it sets
 * loadMore and asks for the next page. On each scroll it slides the header up by the list's
 * offset. When scrolling stops, it nudges the list so the header lands where the base listener
 * places it.
 */
package com.fennovel.android.fragments.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennovel.android.fragments.RiverPagerFragment;

final class PostListScrollListener extends RiverPagerFragment.RiverTabOnScrollListener {
  final PostListTabFragment postListFragment;

  PostListScrollListener(PostListTabFragment fragment, Context context,
      View header, int dragThreshold) {
    super(context, header, dragThreshold);
    postListFragment = fragment;
  }

  @Override
  public final void onScrolledBottom() {
    // loadMore stays true until it is cleared elsewhere, so repeated bottom events during a
    // pending load ask for nothing.
    if (!postListFragment.loadMore) {
      postListFragment.loadMore = true;
      postListFragment.refreshData();
    }
  }

  @Override public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (postListFragment.mHeaderLayout != null) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        float idealY = getHeaderTop();
        float currentY = postListFragment.mHeaderLayout.getTop() + postListFragment.mHeaderLayout.getTranslationY();
        // The correction is skipped once the header is fully scrolled off. Example: ideal top 0,
        // current -30, height 200. Since 30 < 200, the correction is 30 and the list scrolls by
        // -30.
        if (idealY != currentY && (-currentY < getHeaderHeight())) {
          int correctAbsoluteScroll = Math.round(idealY - currentY);
          postListFragment.mRecyclerView.scrollBy(0, -correctAbsoluteScroll);
        }
      }
    }
  }

  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (postListFragment.mHeaderLayout != null) {
      final int totalScroll = postListFragment.mRecyclerView.getVerticalOffset();
      if (postListFragment.mHeaderLayout != null) {
        // The translation is capped at the header's height. An offset of 300 with a 200px header
        // gives max(-300, -200) = -200, so the header stops just out of view.
        postListFragment.mHeaderLayout.setTranslationY(Math.max(-totalScroll, -postListFragment.mHeaderLayout.getMeasuredHeight()));
      }
    }
  }
}
