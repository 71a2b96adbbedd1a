/*
 * Shows three tabbed lists (New, Active, Popular) of WhoIsHere entries in a ViewPager with a
 * SlidingTabLayout. pageLists holds one list per tab. onCreateView fills it from the shortened
 * cached lists and asks CommunityService for any tab with none. When the adapter builds a page
 * whose list is null or short, loadInfo swaps in the full cached list or requests it. Cache reads
 * block the calling thread until a background thread returns.
 */
package com.fennovel.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.community.CommunityService;
import com.fennovel.android.api.community.WhoIsHere;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.utils.FontVariants;
import com.fennovel.android.views.SlidingTabLayout;
import com.fennovel.android.views.WhoIsHereView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class WhoIsHereFragment extends Fragment {

	/**
	 * Cache keys of each tab's full list, returned by getCacheKey for positions 0-2.
	 */
	public static final String WHO_IS_HERE_NEW = "who_is_here_new";
	public static final String WHO_IS_HERE_ACTIVE = "who_is_here_active";
	public static final String WHO_IS_HERE_POPULAR = "who_is_here_popular";

	/**
	 * Cache keys of each tab's shortened list, returned by getCutCacheKey for positions 0-2.
	 */
	public static final String WHO_IS_HERE_NEW_CUT = "who_is_here_new_CUT";
	public static final String WHO_IS_HERE_ACTIVE_CUT = "who_is_here_active_CUT";
	public static final String WHO_IS_HERE_POPULAR_CUT = "who_is_here_popular_CUT";

	/**
	 * Indexed 0 New, 1 Active, 2 Popular. A slot is null while no cached list has been found for
	 * it.
	 */
	ArrayList<WhoIsHere> pageLists[];
	WhoIsHerePageAdapter pageAdapter;
	public SlidingTabLayout mTabs;
	private int[] inactiveIcons = new int[] { R.drawable.btn_new_off,
			R.drawable.btn_active_off, R.drawable.btn_popular_off };
	private int[] activeIcons = new int[] { R.drawable.btn_new_on,
			R.drawable.btn_active_on, R.drawable.btn_popular_on };

	private CommunityService service;

	/**
	 * Tab shown first; 1 (Active) unless newInstance sets another.
	 */
	int currentPage = 1;

	/**
	 * Cache key of the full list for the given page.
	 */
	static String getCacheKey(int position) {
		String key;
		switch (position) {
		case 0:
			key = WHO_IS_HERE_NEW;
			break;
		case 1:
			key = WHO_IS_HERE_ACTIVE;
			break;
		case 2:
			key = WHO_IS_HERE_POPULAR;
			break;
		default:
			key = "";
			break;
		}
		return key;
	}

	/**
	 * Cache key of the shortened list for the given page.
	 */
	static String getCutCacheKey(int position) {
		String key;
		switch (position) {
		case 0:
			key = WHO_IS_HERE_NEW_CUT;
			break;
		case 1:
			key = WHO_IS_HERE_ACTIVE_CUT;
			break;
		case 2:
			key = WHO_IS_HERE_POPULAR_CUT;
			break;
		default:
			key = "";
			break;
		}
		return key;
	}

	/**
	 * page picks the starting tab: 0 New, 1 Active, 2 Popular.
	 */
	public static WhoIsHereFragment newInstance(int page) {
		WhoIsHereFragment w = new WhoIsHereFragment();
		w.currentPage = page;
		return w;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.whoisherepager, container,
				false);
		final ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.viewpager);
		// With three pages, a limit of 2 keeps every page attached once it has been created.
		viewPager.setOffscreenPageLimit(2);
		pageLists = new ArrayList[3];

		// White-label builds use a different REST adapter; both produce a CommunityService.
		// service must be set before any request is made, which is why this comes before
		// loadInfoCut.
		if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
			service = BootstrapWhitelabelAdapter.getRestAdapter().create(
					CommunityService.class);
		} else {
			service = RebelfitAdapter.getRestAdapter().create(
					CommunityService.class);
		}

		pageAdapter = new WhoIsHerePageAdapter(getChildFragmentManager());
		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(currentPage);

		mTabs = (SlidingTabLayout) rootView.findViewById(R.id.who_is_here_tabs);
		mTabs.setOnPageChangeListener(new WhoIsHerePageChangeListener(this));
		mTabs.setSelectedIndicatorColors(getResources().getColor(
				R.color.color_accent));
		mTabs.setDistributeEvenly(true);
		mTabs.setViewPager(viewPager);

		RMFontUtils.setFont(getActivity(), mTabs, FontVariants.CONTENT_FONT);

		// From Lollipop, elevation moves from the action bar to the tab strip; onDestroyView gives
		// it back to the action bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			((ActionBarActivity) getActivity()).getSupportActionBar()
					.setElevation(0);
			mTabs.setElevation(getResources().getDimension(
					R.dimen.actionbar_default_elevation));
		}
		
		// Fills every pageLists slot from the shortened caches and requests any tab that has none.
		loadInfoCut();
		return rootView;
	}

	public class WhoIsHerePageAdapter extends FragmentPagerAdapter {

		/**
		 * Pages built so far by getItem, by position, so update can push new lists into them.
		 */
		WhoIsHereView[] views;

		public WhoIsHerePageAdapter(FragmentManager fm) {
			super(fm);
			views = new WhoIsHereView[3];
		}

		@Override
		public int getCount() {
			// Fixed at three, matching the sizes of pageLists and views.
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			// A missing list, or one of five entries or fewer, first tries the full cache: a cut
			// list of 5 triggers loadInfo, while one of 6 is used as is. If the full cache misses,
			// the page is built from whatever the slot holds, possibly null, and a request is
			// sent.
			if (pageLists[position] == null || pageLists[position].size() <= 5) {
				loadInfo(position);
			}
			views[position] = WhoIsHereView.newInstance(pageLists[position]);
			return views[position];
		}

		/**
		 * Does nothing while that tab's list is still null or its page not built yet; getItem
		 * builds the page from pageLists then.
		 */
		public void update(int position) {
			if (pageLists[position] != null && views[position] != null)
			views[position].update(pageLists[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String page = "";
			switch (position) {
			case 0:
				page = "New";
				break;
			case 1:
				page = "Active";
				break;
			case 2:
				page = "Popular";
				break;
			default:
				page = " ";
				break;
			}
			return page;
		}

	}

	/**
	 * Method that load the whoIsHere information.
	 */
	public void loadInfo(int position) {

		// Replaces the slot, including a shortened list, with the full cached list. On a cache
		// miss the slot keeps what it had until the request answers.
		ArrayList<WhoIsHere> cached = getCachedList(getActivity(), position);
		if (cached != null) {
			pageLists[position] = cached;
		} else {
			requestWhoIsHere(position);
		}

	}
	
	
	public void loadInfoCut() {

		// Overwrites every slot, including one that already held a list.
		for (int i = 0; i < 3; i++) {
			pageLists[i] = getCachedListCut(getActivity(), i);
			if (pageLists[i] == null) {
				// Request whoIsHere from the API
				requestWhoIsHere(i);
			}

		}
	}

	/**
	 * Reads a tab's full cached list on a new thread through RecoverCachedListCallable. get()
	 * blocks the caller until that thread finishes. If the wait is interrupted or the callable
	 * throws, the error is only logged to Crashlytics and null is returned.
	 */
	public static ArrayList<WhoIsHere> getCachedList(Context activity,
			int position) {
		RecoverCachedListCallable callable = new RecoverCachedListCallable(
				position, activity);
		FutureTask<ArrayList<WhoIsHere>> futureTask = new FutureTask<ArrayList<WhoIsHere>>(
				callable);
		Thread thread = new Thread(futureTask);
		thread.start();
		ArrayList<WhoIsHere> array = null;
		try {
			array = futureTask.get();
		} catch (InterruptedException e) {
			Crashlytics.log(e.getMessage());
		} catch (ExecutionException e) {
			Crashlytics.log(e.getMessage());
		}
		return array;
	}
	
	
	    /**
	     * Works like getCachedList, but reads the shortened list through
	     * RecoverSecondaryCachedListCallable.
	     */
	    public static ArrayList<WhoIsHere> getCachedListCut(Context activity,
			int position) {
		RecoverSecondaryCachedListCallable callable = new RecoverSecondaryCachedListCallable(
				position, activity);
		FutureTask<ArrayList<WhoIsHere>> futureTask = new FutureTask<ArrayList<WhoIsHere>>(
				callable);
		Thread thread = new Thread(futureTask);
		thread.start();
		ArrayList<WhoIsHere> array = null;
		try {
			array = futureTask.get();
		} catch (InterruptedException e) {
			Crashlytics.log(e.getMessage());
		} catch (ExecutionException e) {
			Crashlytics.log(e.getMessage());
		}
		return array;
	}

	/**
	 * Maps the tab position to the API's list name and queries the service. The answer goes to a
	 * FetchWhoIsHereCallback that carries the same position.
	 */
	private void requestWhoIsHere(int position) {
		String param = "";
		switch (position) {
		case 0:
			param = "new";
			break;
		case 1:
			param = "active";
			break;
		case 2:
			param = "popular";
			break;
		}
		service.getWhoIsHere(param, new FetchWhoIsHereCallback(this, position));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Puts back the action bar elevation that onCreateView set to 0.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			((ActionBarActivity) getActivity())
					.getSupportActionBar()
					.setElevation(
							getResources().getDimension(
									R.dimen.actionbar_default_elevation));
		}

	}


}
