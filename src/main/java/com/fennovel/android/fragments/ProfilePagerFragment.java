/*
 * Shows a site's profile: a header holding an avatar, a blurred background, the title, the about
 * text, a follow button and social icons, above a ViewPager of tabs that scroll underneath it.
 * onCreate reads the site id and builds the REST services. onCreateView binds the views and sets
 * up the pager, either as one post list when the activity already holds a river_tabs view or as
 * four tabs with their own sliding tab bar. It then starts LoadProviderInfoRunnable on a thread
 * and, when connected, a network request. onProviderInfoLoaded fills the header, and
 * observeHeaderLayout waits for the next layout pass. Scrolling in a tab drives
 * ProfileOnScrollListener, which slides the header, fades in the tab bar and swaps the action bar
 * title.
 */
package com.fennovel.android.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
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
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.api.provider_info.ProviderInfoServices;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.interfaces.TabRefreshListener;
import com.fennovel.android.fragments.profile.FollowTabFragment;
import com.fennovel.android.fragments.profile.PostListTabFragment;
import com.fennovel.android.fragments.profile.RiverTabFragment;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.TabOnScrollListener;
import com.fennovel.android.utils.FontVariants;
import com.fennovel.android.views.OffsetRecyclerView;
import com.fennovel.android.views.SlidingTabLayout;
import com.squareup.picasso.Picasso;

import retrofit.RestAdapter;

public class ProfilePagerFragment extends RebelFragmentAbstract implements TabRefreshListener {

    /**
     * Set in onCreateView from whether the host activity contains R.id.river_tabs. getCount and
     * getItem read it, so it must be set before the adapter is attached.
     */
    private boolean riverTabsPresent;

    BitmapDrawable siteIcon;
    String siteTitle;
    int siteId;
    /**
     * Boxed so that null means the follow status is unknown. While it is null,
     * onProviderInfoLoaded leaves the follow button hidden and toggleFollow sends nothing.
     */
    Boolean following;
    /**
     * Written in onDestroyView and reapplied, then zeroed, in the next onCreateView, so the header
     * keeps its slide position when the view is rebuilt.
     */
    private float savedHeaderTranslation;
    ProfilePagerAdapter pagerAdapter;
    boolean isOwnProfile;

    /**
     * getItem casts every page it creates to this interface, so each page class must implement it
     * or the cast throws ClassCastException.
     */
    public static interface ProfileTabFragment {

        void adjustScrollPosition(int headerHeight);

        /*
         * Notifies the tab about a change in the header.
         */
        void onHeaderHeightChanged(int headerHeight, float headerTranslationY);

        void setOnScrollListener(ProfileOnScrollListener scrollListener);

        void setOnRefreshListener(TabRefreshListener listener);

        /*
         * This is called when the container fragment is scrolled to the bottom.
         */
        void onScrolledBottom();

        void onRefresh();
    }

    /**
     * A single instance is owned by the adapter and shared by all four tabs. Because its field
     * initializer calls getResources, it can only be built while the fragment is attached.
     */
    public class ProfileOnScrollListener extends TabOnScrollListener {

        private int headerScrollLimit;
        private int pageIndicatorHeight = Math.round(getResources().getDimension(R.dimen.page_indicator_height));

        public ProfileOnScrollListener() {
            // Both values start at the indicator height, so the scroll limit is -h + h = 0 until
            // the real header height arrives.
            updateHeaderHeight(pageIndicatorHeight, pageIndicatorHeight);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast requires every tab's list to be an OffsetRecyclerView. For example, with a
            // 600 px header and a 48 px indicator the limit is -552. An offset of 200 moves the
            // header to -200, while an offset of 800 stops it at -552, leaving a 48 px strip
            // visible. The title shows once the offset passes 552.
            int headerTranslationY = ((OffsetRecyclerView) recyclerView).getVerticalOffset();
            mSlidingHeader.setTranslationY(Math.max(-headerTranslationY, headerScrollLimit));
            if (headerTranslationY > -headerScrollLimit) {
                showActionBarTitle(true);
            } else {
                showActionBarTitle(false);
            }

            updateTabBarAlpha();
        }

        /**
         * paddingHeight is the part of the header that stays on screen when it is fully scrolled
         * away.
         */
        public void updateHeaderHeight(int headerHeight, int paddingHeight) {
            mHeaderHeight = headerHeight;
            headerScrollLimit = -mHeaderHeight + paddingHeight;
        }

        @Override
        public void onScrolledBottom() {
            // FragmentStatePagerAdapter.instantiateItem returns the page it already holds and only
            // calls getItem when that page is absent.
            int index = mViewPager.getCurrentItem();
            Fragment fragment = (Fragment) pagerAdapter.instantiateItem(mViewPager, index);
            if (fragment != null && fragment instanceof ProfileTabFragment) {
                ((ProfileTabFragment) fragment).onScrolledBottom();
            }
        }
    }

    public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The order must match the positions in getItem's switch, and getPageTitle indexes this
         * array directly, so only positions 0 to 3 are valid.
         */
        private final int[] tabTitles = new int[] {
            R.string.activity,
            R.string.posts,
            R.string.followers,
            R.string.following
        };

		private ProfileOnScrollListener scrollListener = new ProfileOnScrollListener();

		public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // In single-page mode getPageTitle is only asked for position 0, the activity title.
            return riverTabsPresent ? 1 : 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(tabTitles[position]);
        }

        @Override
        public Fragment getItem(int position) {
            RebelFragmentAbstract fragment = null;

            if (riverTabsPresent) {
                // The single page is not given the scroll listener, so in this mode the header
                // never slides.
                fragment = PostListTabFragment.newInstance(TYPE_PROFILE, siteId, -1, null, true);
            } else {
                switch (position) {
                    case 0:
                        fragment = RiverTabFragment.newInstance(siteId, true);
                        break;
                    case 1:
                        fragment = PostListTabFragment.newInstance(TYPE_PROFILE, siteId, -1, null, false);
                        break;
                    case 2:
                        // Position 2 passes 1 and position 3 passes 0, matching the followers and
                        // following titles.
                        fragment = FollowTabFragment.newInstance(siteId, 1);
                        break;
                    case 3:
                        fragment = FollowTabFragment.newInstance(siteId, 0);
                        break;
                    default: break;
                }
            }

            // Every page gets this fragment as its refresh listener, so each page reports back
            // through onRefreshFinished.
            if (fragment != null) {
                if (!riverTabsPresent) {
                    ((ProfileTabFragment) fragment).setOnScrollListener(scrollListener);
                }
                ((ProfileTabFragment) fragment).setOnRefreshListener(ProfilePagerFragment.this);
            }

            return fragment;
        }

        /**
         * Returns early when the fragment is detached, because getResources and instantiateItem
         * need it attached. Going through instantiateItem also creates any page that does not
         * exist yet, so every page hears the new height and the current header translation.
         */
        public void updateHeaderHeight(int headerHeight) {
            if(!isAdded()) return;
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment fragment = (Fragment) pagerAdapter.instantiateItem(mViewPager, i);
                if (fragment != null && fragment instanceof ProfileTabFragment) {
                    ((ProfileTabFragment) fragment).onHeaderHeightChanged(headerHeight, mSlidingHeader.getTranslationY());
                }
                scrollListener.updateHeaderHeight(headerHeight, Math.round(getResources().getDimension(R.dimen.page_indicator_height)));
            }
        }
    }

    @InjectView(R.id.header_layout)
    RelativeLayout mSlidingHeader;
    @InjectView(R.id.background_image)
    ImageView mBackgroundImage;
    @InjectView(R.id.avatar_image)
    ImageView mAvatarImageView;
    @InjectView(R.id.author_title)
    TextView mTitleTextView;
    @InjectView(R.id.author_about)
    TextView mAboutTextView;
    @InjectView(R.id.follow_button)
    Button mFollowButton;
    @InjectView(R.id.fb_icon)
    ImageView mFacebookImageView;
    @InjectView(R.id.tw_icon)
    ImageView mTwitterImageView;
    @InjectView(R.id.gp_icon)
    ImageView mGPlusImageView;
    @InjectView(R.id.swipe_to_refresh)
    GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.profile_tabs)
    SlidingTabLayout mTabs;
    @InjectView(R.id.profile_pager)
    ViewPager mViewPager;

    SiteServices siteServices;
    private ProviderInfoServices.ProviderInfoService providerInfoService;
    Picasso picasso;

    /**
     * All three icons share this one listener. Each icon's tag, set in onProviderInfoLoaded,
     * carries that icon's feed value.
     */
    View.OnClickListener socialIconClickListener = new SocialIconClickListener(this);

    /**
     * The site id travels in the arguments under "site_id" so that it survives recreation;
     * onCreate reads it back.
     */
    public static ProfilePagerFragment newInstance(int siteId) {
        ProfilePagerFragment fragment = new ProfilePagerFragment();
        Bundle args = new Bundle();
        args.putInt("site_id", siteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        siteId = getArguments().getInt("site_id");
        // When the user's site id is not positive, the last own site id is used instead. A match
        // hides the follow button and skips the follow-status request.
        int ownSiteId = RebelUserInfo.getUserSiteId() > 0 ? RebelUserInfo.getUserSiteId() : RebelUserInfo.getLastOwnSiteId();
        isOwnProfile = siteId == ownSiteId;

        picasso = PicassoUtils.with(getActivity());
        RestAdapter restAdapter = FennoVelRequestUtils.getRestAdapter(getActivity());
        providerInfoService = restAdapter.create(ProviderInfoServices.ProviderInfoService.class);
        siteServices = restAdapter.create(SiteServices.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.inject(this, v);

        RMFontUtils.setFont(getActivity(), v, FontVariants.CONTENT_FONT);
        // MULTIPLY with grey 123 scales each colour channel to about 123/255, roughly 48 percent,
        // which darkens the blurred image.
        mBackgroundImage.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
        mSlidingHeader.setTranslationY(savedHeaderTranslation);
        savedHeaderTranslation = 0;

        // Must run before the adapter is created, since getCount and getItem read it.
        riverTabsPresent = getActivity().findViewById(R.id.river_tabs) != null;

        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        // A limit of 3 keeps the current page plus three neighbours, so all four tabs stay alive
        // and keep their scroll state.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);

        // Single-page mode hides the tab bar, pads the header's top by the indicator height and
        // stretches the background down to the social icons.
        if (riverTabsPresent) {
            mTabs.setVisibility(View.GONE);

            int indicatorHeight = Math.round(getResources().getDimension(R.dimen.page_indicator_height));
            mSlidingHeader.setPadding(0, indicatorHeight, 0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBackgroundImage.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.social_icons);
            mBackgroundImage.setLayoutParams(lp);
        } else {
            mTabs.setOnPageChangeListener(new ProfilePageChangeListener(this));
            mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_accent));
            mTabs.setCustomTabView(R.layout.river_tab_view, R.id.river_tab_textview);
            mTabs.setViewPager(mViewPager);
            // The tab bar gets a solid primary-colour drawable whose alpha updateTabBarAlpha
            // changes. setBackground only exists from Jelly Bean, hence the older call below it.
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.color_primary));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mTabs.setBackgroundDrawable(drawable);
            } else {
                mTabs.setBackground(drawable);
            }
            updateTabBarAlpha();
        }

        int controlHeight = Math.round(GeneralSwipeRefreshLayout.getControlHeight(getActivity()));
        int offsetHeight = Math.round(GeneralSwipeRefreshLayout.getDefaultOffset(getActivity()));
        int indicatorHeight = Math.round(getResources().getDimension(R.dimen.page_indicator_height));
        // The spinner starts at indicator minus control height and ends offset lower. For example,
        // an indicator of 48, a control of 40 and an offset of 64 give a start of 8 and an end of
        // 72.
        mSwipeRefreshLayout.setProgressViewOffset(false, indicatorHeight - controlHeight, indicatorHeight + offsetHeight - controlHeight);
        mSwipeRefreshLayout.setOnRefreshListener(new ProfileRefreshListener(this));
        mSwipeRefreshLayout.setOnChildScrollUpListener(new ChildScrollUpListener(this));

        // The network request below runs only when MyApp reports a connection, so offline only
        // this runnable's result can fill the header.
        new Thread(new LoadProviderInfoRunnable(this)).start();

        // Now try to run download
        if (MyApp.isConnected()) {
            ProviderInfoCallback2 providerInfoCallback = new ProviderInfoCallback2(this);
            providerInfoService.getInfo(siteId, providerInfoCallback);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On Lollipop and later with its own tab bar, the action bar's shadow is moved onto the
        // header so that it falls below the tabs; onDestroyView restores it.
        if (!riverTabsPresent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float defaultElevation = getResources().getDimension(R.dimen.actionbar_default_elevation);
            ((ActionBarActivity) getActivity()).getSupportActionBar().setElevation(0);
            mSlidingHeader.setElevation(defaultElevation);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Read before the views are released, so the next onCreateView can restore the position.
        savedHeaderTranslation = mSlidingHeader.getTranslationY();

        if (!riverTabsPresent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float defaultElevation = getResources().getDimension(R.dimen.actionbar_default_elevation);
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            activity.getSupportActionBar().setElevation(defaultElevation);
        }
    }

    /**
     * Registers a fresh HeaderLayoutListener each time the header's content may have changed size,
     * and only while the tree observer is still alive.
     */
    final void observeHeaderLayout() {
        ViewTreeObserver observer = mSlidingHeader.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        }
    }

    /**
     * Only the first call reveals and enables the button and observes the header again, since the
     * button appearing can change the header's height. Later calls only update the text and the
     * selected state.
     */
    final void setFollowState(boolean isFollowing) {
        mFollowButton.setText(isFollowing ? R.string.following : R.string.follow);
        mFollowButton.setSelected(isFollowing);
        if (mFollowButton.getVisibility() != View.VISIBLE) {
            mFollowButton.setEnabled(true);
            mFollowButton.setVisibility(View.VISIBLE);
            observeHeaderLayout();
        }
    }

    /**
     * The range is the header height minus the tab bar height, and the translation is clamped to
     * 0..range. For example, 600 minus 48 gives 552, and a translation of -276 gives alpha 127.
     * Before measurement both heights are 0, so 0/0 is NaN, which the int cast turns into 0.
     */
    private void updateTabBarAlpha() {
        int height = mTabs.getMeasuredHeight();
        int range = mSlidingHeader.getMeasuredHeight() - height;
        float translation = Math.min(Math.max(-mSlidingHeader.getTranslationY(), 0), range);
        int alpha = (int) (translation / range * 255.0f);
        mTabs.getBackground().setAlpha(alpha);
    }

    @Override
    public void onRefreshFinished() {
        // Posts StopRefreshRunnable to the UI thread, so a page may report from any thread.
        getActivity().runOnUiThread(new StopRefreshRunnable(this));
    }

    void prepareSiteIcon(BitmapDrawable drawable) {
        // Runs SiteIconTask on the shared thread-pool executor instead of the serial default.
        new SiteIconTask(this, drawable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    void onProviderInfoLoaded(GetProviderInfoResponse response) {
        // The response can arrive after the fragment has been detached, and touching resources or
        // views then would fail.
        if (!isAdded()) return;

        if (!isOwnProfile) {
            // For another site's profile, the follow status is requested again on every load.
            siteServices.isSiteFollowed(RebelUserInfo.getUserSiteId(), siteId, new FollowStatusCallback(this));
        }
        siteTitle = response.getTitle();
        mTitleTextView.setText(response.getTitle());
        mAboutTextView.setText(response.getAbout_html());
        if (isOwnProfile) {
            mFollowButton.setVisibility(View.GONE);
        } else if (following != null) {
            setFollowState(following.booleanValue());
            mFollowButton.setOnClickListener(new FollowButtonClickListener(this));
        }

        // The same logo is loaded twice: cropped to a circle for the avatar, and blurred for the
        // background.
        PicassoUtils utils = new PicassoUtils();
        picasso.load(response.getLogo()).transform(utils.new CircleTransform())
                .into(mAvatarImageView, new AvatarLoadCallback(this));
        picasso.load(response.getLogo()).transform(utils.new BlurTransform(getActivity()))
                .into(mBackgroundImage, new BackgroundLoadCallback(this));

        // Each social icon is shown only when the response has that feed. Google+ stores the feed
        // id rather than the feed itself.
        if (response.hasFb_feed()) {
            mFacebookImageView.setVisibility(View.VISIBLE);
            mFacebookImageView.setTag(response.getFb_feed());
        } else {
            mFacebookImageView.setVisibility(View.GONE);
        }
        if (response.hasTw_feed()) {
            mTwitterImageView.setVisibility(View.VISIBLE);
            mTwitterImageView.setTag(response.getTw_feed());
        } else {
            mTwitterImageView.setVisibility(View.GONE);
        }
        if (response.hasGoogleplus_feed()) {
            mGPlusImageView.setVisibility(View.VISIBLE);
            mGPlusImageView.setTag(response.getGoogleplus_feed_id());
        } else {
            mGPlusImageView.setVisibility(View.GONE);
        }
        mFacebookImageView.setOnClickListener(socialIconClickListener);
        mTwitterImageView.setOnClickListener(socialIconClickListener);
        mGPlusImageView.setOnClickListener(socialIconClickListener);
        mSlidingHeader.setVisibility(View.VISIBLE);
        // The header is made visible before observing it, so that the layout pass measures its
        // full content.
        observeHeaderLayout();
    }

    void cacheProviderInfo(Object info) {
        new Thread(new CacheProviderInfoRunnable(this, info)).start();
    }

    // Shows the site title and icon in the action bar, or restores the default ones
    private void showActionBarTitle(boolean show) {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        String abtitle = ab.getTitle() != null ? ab.getTitle().toString() : null;
        // The action bar is only touched when its state changes. Showing requires a missing title
        // or one that differs from siteTitle, ignoring case; hiding requires any non-null title.
        boolean modified = (show && (abtitle == null || !abtitle.equalsIgnoreCase(siteTitle))) || (!show && (abtitle != null));
        if (modified) {
            ab.setDisplayShowTitleEnabled(show);
            if (show) {
                ab.setTitle(siteTitle);
                if (siteIcon != null) {
                    ab.setIcon(siteIcon);
                }
            } else {
                ab.setTitle("");
                ab.setIcon(R.drawable.ab_icon);
            }
        }
    }

    void toggleFollow() {
        // Throws when called before onCreate has built the services.
        if (siteServices == null) {
            throw new IllegalStateException("need an user services to follow a user.");
        }
        // While the status is still unknown, nothing is sent.
        if (following != null) {
            if (following) {
                siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.unfollowInstance(siteId),
                        new UnfollowSiteCallback(this));
            } else {
                siteServices.followSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.followInstance(siteId),
                        new FollowSiteCallback2(this));
            }
        }
    }

    String getProviderInfoCacheKey() {
        // For example, site 42 gives "provider_info42".
        return "provider_info" + Integer.toString(siteId);
    }
}
