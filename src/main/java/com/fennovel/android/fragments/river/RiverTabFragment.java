/*
 * Shows a site's river posts as one pager tab, with an optional invite banner and promo banner
 * above the list. onViewCreated may slide the invite banner in, depending on a white-label check
 * and a stored preference. It also builds the promo banner's click intent from a class name held
 * in resources. The setup hooks offset the refresh spinner and the list padding below the tab
 * strip. They also install an inner scroll listener that loads the next page at the bottom and
 * keeps the banner aligned with the tab header. Dismissing or clicking the banner stores
 * show_invite_banner=false, so the banner stays hidden on later views.
 */
package com.fennovel.android.fragments.river;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.fragments.RiverBaseFragment;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.PromoBannerView;

import java.util.List;

import retrofit.Callback;

public class RiverTabFragment extends RiverBaseFragment implements RiverPagerFragment.OnRiverTabSelectedListener {

	@InjectView(R.id.invite_banner)
    public RelativeLayout mInviteBanner;

	@InjectView(R.id.promo_banner_river)
	public PromoBannerView mPromoBanner;

	/**
	 * Assigned only in setupScrollListener; onTabSelected checks it for null.
	 */
	private RiverPagerFragment.RiverTabOnScrollListener scrollListener;
	/**
	 * Set only when the hosting activity implements the interface. It is cleared in onDetach, so
	 * inviteFriends must check it for null.
	 */
	private OnRiverInteractionListener interactionListener;

	public static RiverTabFragment newInstance(boolean forceUpdate) {
		RiverTabFragment fragment = new RiverTabFragment();

		Bundle args = new Bundle();
		args.putBoolean("force_update", forceUpdate);
		// As the pager's other tabs: the last own site (set by the login) until the settings give the user's site.
		args.putInt("site_id", RebelUserInfo.getUserSiteId() > 0 ? RebelUserInfo.getUserSiteId() : RebelUserInfo.getLastOwnSiteId());

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof OnRiverInteractionListener) {
			this.interactionListener = (OnRiverInteractionListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.interactionListener = null;
		// Drops the click intent that onViewCreated handed to the banner.
		mPromoBanner.setOnClickIntent(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The base layout's progress bar and loading text are hidden for this tab.
		mProgressBar.setVisibility(View.GONE);
		mTextviewLoading.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (WhiteLabelHelper.invitesEnabled(getActivity())) {
			SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
			// The preference defaults to true, so the banner shows until inviteFriends stores
			// false.
			if (prefs.getBoolean("show_invite_banner", true)) {
				animateInviteBanner(true);
			}
		}

		if (getResources().getBoolean(R.bool.promo_banner_enabled)) {
			try {
				// If the resource names a class that does not exist, ClassNotFoundException is
				// logged and reported, and the banner is never opened.
				Class<?> promoBannerClass = Class.forName(this.getResources().getString(R.string.promo_banner_intent_class));
				Intent promoBannerIntent = new Intent(getActivity(), promoBannerClass);
				promoBannerIntent.putExtra("PROMO_BANNER_CLICK_INTENT", true);
				promoBannerIntent.putExtra("FEATURE_KEY", getResources().getString(R.string.promo_banner_feature));
				mPromoBanner.setOnClickIntent(promoBannerIntent);
				mPromoBanner.open();
			} catch (ClassNotFoundException e) {
				Utils.printOrSendLog("Promo banner setup failed: wrong promo_banner_intent_class resource value");
				Utils.printOrSendException(e);
			}
		}
	}

	@Override
	protected void setupSwipeRefresh() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mSwipeRefreshLayout.setRefreshing(true);
				// The user asks the server again, even when the cached first page was empty.
				updateData();
			}

		});
		mSwipeRefreshLayout.setOnChildScrollUpListener(new GeneralSwipeRefreshLayout.OnChildScrollUpListener() {

			@Override
			public boolean canChildScrollUp() {
				return mRiverAdapter.getItemCount() > 0 && (mRecyclerView.canScrollVertically(-1) || mRecyclerView.getChildAt(0) == null || mRecyclerView.getChildAt(0).getTop() < 0);
			}
		});

		int mCustomControlHeight = Math.round(GeneralSwipeRefreshLayout.getControlHeight(getActivity()));
		int mCustomDefaultOffset = Math.round(GeneralSwipeRefreshLayout.getDefaultOffset(getActivity()));

		int indicatorOffset = Math.round(this.getResources().getDimension(R.dimen.page_indicator_height));

		// Same spinner offset as the follow tab: start = indicator - control height, end =
		// indicator + default offset - control height.
		mSwipeRefreshLayout.setProgressViewOffset(false, indicatorOffset - mCustomControlHeight, indicatorOffset + mCustomDefaultOffset - mCustomControlHeight);
	}

	@Override
	protected void setupScrollListener() {
		View headerView = getActivity().findViewById(R.id.river_tabs);
		int endThresholdPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

		int indicatorOffset = Math.round(this.getResources().getDimension(R.dimen.page_indicator_height));
		mRecyclerView.setPadding(0, indicatorOffset, 0, 0);
		mRecyclerView.setClipToPadding(false);

		// The inner subclass is used rather than the plain pager listener, so that reaching the
		// bottom loads more posts and the banner tracks the header.
		this.scrollListener = new RiverTabBannerScrollListener(getActivity(), headerView, endThresholdPx);
		mRecyclerView.setOnScrollListener(scrollListener);
	}

	@Override
	protected void getRiverPosts(long lastPostId, Callback<List<RiverPost>> callback) {
		// Requests 20 posts for this tab's site, passing 0 and the base fragment's lastPostId
		// through unchanged.
		riverApi.getRiverPosts(this.mSiteId, 20, 0, lastPostId, callback);
	}

	@SuppressWarnings("unused")
	@OnClick({R.id.invite_banner, R.id.invite_banner_close})
	public void inviteFriends(View view) {
		SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_invite_banner", false);
		editor.apply();
		animateInviteBanner(false);
		if (view.getId() == R.id.invite_banner && interactionListener != null) {
			interactionListener.onInviteAction();
		}
	}

	/**
	 * Opening with a banner height of 60 px slides it from -60 to 0 over 500 ms while the list's
	 * top padding grows from p to p+60. Closing slides it from 0 to -120 over 100 ms while the
	 * padding shrinks back by 60, then hides the banner.
	 */
	private void animateInviteBanner(final boolean opening) {
        // get banner height & offsets
		float height = this.getResources().getDimension(R.dimen.invite_banner_height);
        float startY = opening ? -height : 0;

        // animate banner translation
        long duration = opening ? 500 : 100;
        // Closing ends at twice the height above, which carries the banner fully past the tab
        // header.
        TranslateAnimation translate = new TranslateAnimation(0, 0, startY, opening ? 0 : -2 * height);
        translate.setDuration(duration);

		if (opening) {
            // The banner is made visible before the animation starts, so the slide-in is seen.
            mInviteBanner.setVisibility(View.VISIBLE);
        } else {
			translate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden only after the slide-out ends. A GONE banner is also skipped by the
					// scroll listener.
					mInviteBanner.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
        }
		// Fill-after keeps the banner at its end position instead of snapping back.
		translate.setFillAfter(true);
		mInviteBanner.startAnimation(translate);

        // animate padding of RecyclerView
        int startPadding = mRecyclerView.getPaddingTop();
        // The padding grows from the current top padding, which already holds the indicator
        // height, so the list always sits under both the strip and the banner.
        ValueAnimator heightAnimator =
                ValueAnimator.ofInt(startPadding,
                        opening ? Math.round(startPadding + height) : Math.round(startPadding - height));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), (Integer) animation.getAnimatedValue(),
                        mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
            }
        });
        heightAnimator.setDuration(duration);
        heightAnimator.start();

	}

	@Override
	public void onTabSelected(int tabId) {
		if (scrollListener != null) {
			scrollListener.slideDown();
		}
	}

	private class RiverTabBannerScrollListener extends RiverPagerFragment.RiverTabOnScrollListener {
		RiverTabBannerScrollListener(Context context, View headerView, int endThresholdPx) {
			super(context, headerView, endThresholdPx);
		}

		@Override
		public void onScrolledBottom() {
			// loadMore acts as a guard: while it is already true, further bottom hits do not start
			// another refreshData.
			if (!loadMore) {
				loadMore = true;
				refreshData();
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// After each scroll event, the banner is moved to the header's current translation so
			// the two stay together.
			animateHeaderTo(getHeaderTranslation());
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			animateHeaderTo(getHeaderTranslation());
		}

		// keeps the visible invite banner moving together with the tab header
		private void animateHeaderTo(int targetY) {
			if (mInviteBanner.getVisibility() != View.GONE) {
				float currentY = mInviteBanner.getTranslationY();
				// Only changes the translation when it differs, which avoids a redundant view
				// update on every scroll tick.
				if (currentY != targetY) {
					mInviteBanner.setTranslationY(targetY);
				}
			}
		}
	}
}
