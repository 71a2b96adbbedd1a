/*
 * Shows the followed-content list as one tab of the river pager. It adapts the base follow
 * fragment to sit under the pager's tab strip. The two setup hooks shift the swipe-refresh spinner
 * and the list's top padding down by the tab indicator's height. They also attach a scroll
 * listener that drives the shared tab header. When the pager reports this tab as selected, that
 * listener is asked to slide the header back down.
 */
package com.fennovel.android.fragments.river;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.fragments.FollowBaseFragment;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;

public class FollowTabFragment extends FollowBaseFragment implements RiverPagerFragment.OnRiverTabSelectedListener {

	private RiverPagerFragment.RiverTabOnScrollListener scrollListener;

	/**
	 * The site id and type go into the argument bundle rather than fields, because Android
	 * restores arguments when it recreates the fragment.
	 */
	public static FollowTabFragment newInstance(int siteId, int type) {
		FollowTabFragment fragment = new FollowTabFragment();

		Bundle args = new Bundle();
		args.putInt("site_id", siteId);
		args.putInt("type", type);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setupSwipeRefresh() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mSwipeRefreshLayout.setRefreshing(true);
				// The flag is set before refreshData runs, so the reload sees it.
				isFirstLoad = true;
				refreshData();
			}

		});
		mSwipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

			@Override
			public boolean canChildScrollUp() {
				// On an empty list this returns false, so the pull gesture always reaches the
				// refresh layout. With items, a first child whose top is above 0 (say -10) returns
				// true, and the gesture scrolls the list instead.
				return followingAdapter.getItemCount() > 0 && (mRecyclerView.canScrollVertically(-1) || mRecyclerView.getChildAt(0) == null || mRecyclerView.getChildAt(0).getTop() < 0);
			}
		});

		int mCustomControlHeight = Math.round(GeneralSwipeRefreshLayout.getControlHeight(getActivity()));
		int mCustomDefaultOffset = Math.round(GeneralSwipeRefreshLayout.getDefaultOffset(getActivity()));


		int indicatorOffset = Math.round(this.getResources().getDimension(R.dimen.page_indicator_height));

		// With, say, indicator 48, control 40 and default offset 64, the spinner travels from 8 to
		// 72 px, so it starts at the bottom edge of the tab strip rather than behind it.
		mSwipeRefreshLayout.setProgressViewOffset(false, indicatorOffset - mCustomControlHeight, indicatorOffset + mCustomDefaultOffset - mCustomControlHeight);
		mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void setupScrollListener() {
		int indicatorOffset = Math.round(this.getResources().getDimension(R.dimen.page_indicator_height));
		// Top padding equal to the indicator height, with clipping off, lets the first item start
		// below the tab strip while rows still scroll underneath it.
		mRecyclerView.setPadding(0, indicatorOffset, 0, 0);
		mRecyclerView.setClipToPadding(false);

		View headerView = getActivity().findViewById(R.id.river_tabs);
		// 2 dp is converted to pixels for the listener's threshold, for example 6 px at density 3.
		int endThresholdPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		this.scrollListener = new RiverPagerFragment.RiverTabOnScrollListener(getActivity(), headerView, endThresholdPx);
		mRecyclerView.setOnScrollListener(scrollListener);
	}

	@Override
	public void onTabSelected(int tabId) {
		// Stays null until setupScrollListener has run.
		if (scrollListener != null) {
			scrollListener.slideDown();
		}
	}

}
