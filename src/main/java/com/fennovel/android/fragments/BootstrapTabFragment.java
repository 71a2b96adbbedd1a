/*
 * A fragment that shows a two-column list of posts for a site, subpage or tag. It is filled first
 * from a local cache and then from the posts service, and it offers a popup menu of post actions
 * that depends on permissions. The factory methods store the page type, site id, subpage and tag
 * flag in the arguments. onCreate picks the REST adapter and reads those arguments, and
 * onCreateView builds the adapter, layout manager and action bar and then calls refreshData.
 * Helper callback and runnable classes call back into package-level methods such as
 * onBootstrapResponse, cacheInBackground and dataRefreshed. The pageType value decides the layout,
 * the action bar styling, the promo banner and the cache key.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.ArticlesViewPager;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelServices;
import com.fennovel.android.api.bootstrap_whitelabel.FreezePostBody;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.api.provider_info.ProviderInfoServices;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.fragments.adapters.BootstrapAdapter;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.util.IntentUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.TabOnScrollListener;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.RMStyle;
import com.fennovel.android.views.OffsetRecyclerView;
import com.fennovel.android.views.PromoBannerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for both roles: onClick dispatches on the clicked view's id,
 * and onMenuItemClick handles the popup menu that onClick builds.
 */
public class BootstrapTabFragment extends RebelFragmentAbstract  implements
        PopupMenu.OnMenuItemClickListener, View.OnClickListener {

	private RMTracker tracker;
	
	/**
	 * Created once, in the first onCreateView, and kept when the view is recreated. A non-null
	 * adapter therefore means the data was already requested, and the reload is skipped.
	 */
	BootstrapAdapter adapter;
    /**
     * Rebuilt on every onCreateView, because it belongs to the RecyclerView of that view.
     */
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Still true when the first onCreateView calls refreshData, and set to false right after.
     * Later refreshData calls only hit the network if loadMore is set.
     */
    public boolean firstLoad = true;
	/**
	 * Both come from the arguments. onCreateView may rewrite pageType from -234254 to -296224 in
	 * white-label builds.
	 */
	int pageType, siteId;
    /**
     * Starts as an empty Permissions object, so the owner menu items stay hidden until
     * applyPermissions replaces it.
     */
    private Settings.Permissions permissions;
	BootstrapWhitelabelServices.BootstrapWhitelabelService whitelabelService;
	/**
	 * refreshData requests provider info only while this is false.
	 */
	boolean providerInfoFetched;

	/**
	 * Set only when onCreateView applies the custom color and centered title, so that
	 * onDestroyView knows to undo them. The flag is also passed on to onShowPost.
	 */
	private boolean whiteLabelActionBarStyled = false;

    /**
     * SITE_ID_KEY is also reused as the extra key for the site id sent to EditPostActivity.
     */
    public static final String
            SITE_TYPE_KEY = "type",
            SITE_ID_KEY = "siteid",
            SITE_SUBPAGE_URL_KEY = "subpage_url",
			SITE_SUBPAGE_TITLE_KEY = "subpage_title",
            SITE_NAME_KEY = "sitename",
			SITE_SUBPAGE_ID_KEY = "subpage_id",
			SITE_IS_TAG = "is_tag";
    /**
     * Overwritten in onCreate by the argument, which defaults to 0 when the argument is absent.
     */
    int subpageId=-1;
    private boolean isTag = false;
    private String  subpageUrl, subpageTitle;
    /**
     * True when siteId is one of the user's own site ids. Only then does the popup menu offer
     * edit, move, freeze and trash.
     */
    private boolean isUserSite = false;


    /**
     * The views are filled by ButterKnife.inject in onCreateView and are null before that.
     */
    @InjectView(R.id.textViewLoading) public TextView mTextviewLoading;
	@InjectView(R.id.progressBar) public ProgressBar mProgressBar;
	@InjectView(R.id.bootstrap_recycler_view) public OffsetRecyclerView mRecyclerView;
	@InjectView(R.id.swipe_to_refresh) public GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.promo_banner_front) public PromoBannerView mPromoBanner;

    public TabOnScrollListener mScrollListener;
    /**
     * Together with firstLoad, this lets refreshData send a network request. When it is true and
     * the adapter already has items, the request asks for a later page.
     */
    public boolean loadMore = false;


    /**
     * Creates a tab for the given page type, site and subpage
     */
    public static BootstrapTabFragment newInstance(int type, int siteId, int subpageId, String subpageURL) {
        // Delegates with no subpage title and with isTag false.
        return newInstance(type, siteId, subpageId, subpageURL, null, false);
    }

	public static BootstrapTabFragment newInstance(int type, int siteId, int subpageId, String subpageURL, String subpageTitle, boolean isTag) {
		BootstrapTabFragment tab = new BootstrapTabFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(SITE_TYPE_KEY, type);
		arguments.putInt(SITE_ID_KEY, siteId);
		arguments.putInt(SITE_SUBPAGE_ID_KEY, subpageId);
		arguments.putString(SITE_SUBPAGE_URL_KEY, subpageURL);
		arguments.putString(SITE_SUBPAGE_TITLE_KEY, subpageTitle);
		arguments.putBoolean(SITE_IS_TAG, isTag);
		tab.setArguments(arguments);
		return tab;
	}

    /**
     * Unlike the int-based factories, this one stores no subpage or tag entries. onCreate
     * therefore reads subpageId 0, a null subpage URL and isTag false.
     */
    public static RebelFragmentAbstract newInstance(String siteName, int siteID) {
        BootstrapTabFragment tab = new BootstrapTabFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SITE_NAME_KEY, siteName);
        arguments.putInt(SITE_ID_KEY, siteID);
        // -234254 is the same type that onCreateView turns into -296224 in white-label builds.
        arguments.putInt(SITE_TYPE_KEY, -234254);
        tab.setArguments(arguments);
        return tab;
    }

    /**
     * Creates a public site tab for the given site name, without a site id
     */
	public static RebelFragmentAbstract newInstance(String siteName) {
		// No SITE_ID_KEY entry is stored, so onCreate's getInt reads a siteId of 0.
		BootstrapTabFragment tab = new BootstrapTabFragment();
		Bundle arguments = new Bundle();
		arguments.putString(SITE_NAME_KEY, siteName);
		arguments.putInt(SITE_TYPE_KEY, -234254);
		tab.setArguments(arguments);
		return tab;
	}


    private RebelFragmentAbstract.OnMoveAction moveListener;

    private RebelFragmentAbstract.OnShowPostListener showPostListener;

    private RebelFragmentAbstract.OnPermissionChange permissionListener;


    /**
     * The move and show-post listeners are required. A ClassCastException with a readable message
     * replaces the plain cast failure. The permission listener is optional and stays null when the
     * activity lacks it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            moveListener = (RebelFragmentAbstract.OnMoveAction) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RebelFragmentAbstract.OnMoveAction");
        }
        try {
            showPostListener = (RebelFragmentAbstract.OnShowPostListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnShowPostListener");
        }
        // A null permissionListener is tolerated by applyPermissions, which then notifies nobody.
        if (activity instanceof RebelFragmentAbstract.OnPermissionChange) {
            permissionListener = (RebelFragmentAbstract.OnPermissionChange) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear the promo banner click intent
        mPromoBanner.setOnClickIntent(null);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared tracker is used for every click and popup event below.
		tracker = RMTracker.getInstance();
		
		//check if white label
		boolean isWhiteLabel = WhiteLabelHelper.isWhiteLabel(getActivity());
		// the white label site 3689692 uses the Rebelfit adapter
        boolean bypassMicroservices = (isWhiteLabel && (WhiteLabelHelper.getWhiteLabelSiteId(getActivity()) == 3689692));
        // Non-white-label builds and the bypass site both use RebelfitAdapter, and other
        // white-label builds use BootstrapWhitelabelAdapter. Both create the same service
        // interface, so the calls below do not depend on which adapter was chosen.
        whitelabelService = ((!isWhiteLabel || bypassMicroservices) ?
                RebelfitAdapter.getRestAdapter() : BootstrapWhitelabelAdapter.getRestAdapter())
                .create(BootstrapWhitelabelServices.BootstrapWhitelabelService.class);

        // grab all the arguments
        pageType = getArguments().getInt(SITE_TYPE_KEY);
        siteId = getArguments().getInt(SITE_ID_KEY);
        subpageUrl = getArguments().getString(SITE_SUBPAGE_URL_KEY);
		subpageTitle = getArguments().getString(SITE_SUBPAGE_TITLE_KEY);
        // The default of 0 replaces the field's initial -1 for tabs created without a subpage id.
        subpageId = getArguments().getInt(SITE_SUBPAGE_ID_KEY, 0);
        isTag = getArguments().getBoolean(SITE_IS_TAG, false);
        // Needs siteId to be read first, because it checks that id against the user's site ids.
        isUserSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);

        //if we are not logged in, we don't care about Permissions
        permissions = new Settings.Permissions();
        //if we are logged in, we get the cached permissions, or grab a fresh batch
        if(RebelUserInfo.isUserLogged()){
            // This local variable shadows the field. applyPermissions copies it into the field and
            // notifies the listener.
            Settings.Permissions permissions = RebelUserInfo.getCachedPermissions(getActivity(), siteId);
            if (permissions != null) {
                // use the cached permissions
                applyPermissions(permissions);
            } else {
                // On a cache miss, the fresh settings arrive later through PermissionsCallback.
                // Until then, the empty Permissions set above decides the popup menu.
                RebelUserInfo.refreshSettings(getActivity(), new PermissionsCallback(this));
            }
        }
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//check if white label
		boolean isWhiteLabel = WhiteLabelHelper.isWhiteLabel(getActivity());
		
		// The rewrite happens before any other check reads pageType. The layout, the swipe header
		// choice and the cache key therefore all see -296224.
		if(isWhiteLabel && pageType == -234254)
			pageType = -296224;
		
		View rootView = inflater.inflate(R.layout.staggered_listview, container, false);
		ButterKnife.inject(this, rootView);

		
		boolean shouldShowSwipeHeader = (pageType != -296224);
		boolean shouldUseProfileAdapter = (pageType == -9243556 && !isWhiteLabel);
		// shouldUseProfileAdapter is used only to turn padding on here. For -234254 the padding
		// depends on the pager's page count: one page gives no padding, three pages give padding.
		boolean addTopPadding = shouldUseProfileAdapter;

		if((pageType == -234254) && !shouldUseProfileAdapter){
			// This expects the activity's layout to contain a ViewPager with id pager that already
			// has an adapter.
			ViewPager viewPager = (ViewPager)getActivity().findViewById(R.id.pager);
			addTopPadding = viewPager.getAdapter().getCount() > 1;
		}
		
		setupSwipeRefresh();
		
		// When the view is recreated, the existing adapter already holds data, so only the loading
		// indicators are hidden and nothing is reloaded.
		if (adapter != null) {
			mProgressBar.setVisibility(View.GONE);
			mTextviewLoading.setVisibility(View.GONE);
		} else {
			adapter = new BootstrapAdapter(getActivity(), this, shouldShowSwipeHeader,
					addTopPadding, isUserSite);
            refreshData(); //only if there is no adapter
            // Cleared only after refreshData has run, so that this first call still qualifies for
            // a network request.
            firstLoad = false;
        }

		// -296224 uses a two-column grid whose span sizes come from BootstrapSpanSizeLookup. Every
		// other type uses a two-column vertical staggered grid.
		if (pageType == -296224) {
			mLayoutManager = new GridLayoutManager(getActivity(), 2);
			((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new BootstrapSpanSizeLookup(this));
		} else {
			mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		}
		mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);

        // customizing the action bar
		if (pageType != -194734 && pageType != -234254 && pageType != -9243556) {
			// Page types other than -194734, -234254 and -9243556 get the default icon with the
			// title hidden.
			ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
			actionBar.setTitle("");
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setIcon(R.drawable.ab_icon);
		} else if (pageType == -194734) {
			// A subpage title is shown only when the white-label menu has subpages and this tab
			// has a subpage URL. onDestroyView undoes it under the same condition.
			if (WhiteLabelHelper.hasSubpagesInMenu(getActivity()) && subpageUrl != null) {
				ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
				actionBar.setIcon(R.drawable.ic_launcher); //small logo
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(Utils.capitalize(subpageTitle));
			} else {
				ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
				actionBar.setTitle("");
				actionBar.setIcon(R.drawable.ab_icon);
			}
		} else if(isWhiteLabel && pageType == -9243556) {
			// Recorded before the styling so that onDestroyView restores the default color and
			// icon.
			whiteLabelActionBarStyled = true;
			ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
			int color = (Color.parseColor("#0095AE"));
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
			actionBar.setIcon(R.drawable.ic_home_small);

			//necessary to center text;
			actionBar.setDisplayShowCustomEnabled(true);
			// Inflated without a parent, so its size and centering come from titleParams when it
			// is set as the custom view.
			TextView titleView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.actionbar_centered, null);
			titleView.setText(getString(R.string.community).toUpperCase());
			ActionBar.LayoutParams titleParams = new ActionBar.LayoutParams( ActionBar.LayoutParams.MATCH_PARENT,
																		     ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			actionBar.setCustomView(titleView, titleParams);
		}
        // Called after the adapter and layout manager are set on the RecyclerView.
        setupScrollListener();
		
		return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The banner is set up only for page types -194734 and -9243556, and only when
        // promo_banner_enabled is true. The click target class is named by a string resource and
        // loaded by reflection. A bad class name is logged, and the banner then stays closed.
        super.onViewCreated(view, savedInstanceState);
        // only for home and subpage tabs with the promo banner enabled
        if (!(pageType == -194734 || pageType == -9243556)
                 || !getResources().getBoolean(R.bool.promo_banner_enabled)) {
            return;
        }

        try {
            String intentClassName = getResources().getString(R.string.promo_banner_intent_class);
            Class<?> intentClass = Class.forName(intentClassName);
            Intent intent = new Intent(getActivity(), intentClass);
            intent.putExtra("PROMO_BANNER_CLICK_INTENT", true);
            intent.putExtra("FEATURE_KEY", getResources().getString(R.string.promo_banner_feature));
            mPromoBanner.setOnClickIntent(intent);
            mPromoBanner.open();
        } catch(ClassNotFoundException ex) {
            Utils.printOrSendLog("Promo banner setup failed: wrong promo_banner_intent_class resource value");
            Utils.printOrSendException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The white-label color branch is checked first. When it applies, the subpage title branch
        // is not run, even if its own condition also holds.
        if (WhiteLabelHelper.isWhiteLabel(getActivity()) && whiteLabelActionBarStyled) {
            // restore the default actionbar color
            ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.fennovel_black_normal)));
            actionBar.setIcon(R.drawable.ab_icon);
        } else if (WhiteLabelHelper.hasSubpagesInMenu(getActivity()) && subpageUrl != null) {
            //restore the icon and the title
            ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setIcon(R.drawable.ab_icon);
        }
    }

    public void setupSwipeRefresh() {
        // Both listeners receive the fragment. The child-scroll checker lets the layout ask
        // whether the list can still scroll up before it starts a refresh.
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        mSwipeRefreshLayout.setOnChildScrollUpListener(new ChildScrollUpChecker(this));
	}

    public void setupScrollListener() {
        // setOnScrollListener replaces any listener set earlier on this RecyclerView. The instance
        // is also kept in mScrollListener.
        mScrollListener = new LoadMoreScrollListener(this);
        mRecyclerView.setOnScrollListener(mScrollListener);
    }


    /**
     * Runs independent steps in order. Offline, it shows an alert if the tab is visible and stops
     * the indicators. It requests provider info once in non-white-label builds, and it loads the
     * cache off the UI thread when the adapter is empty. Online, with firstLoad or loadMore set,
     * it requests 20 posts.
     */
    public void refreshData() {

        if (!MyApp.isConnected()) {
            if(visibleToUser)
                Crouton.makeText(getActivity(), getString(R.string.connection_problem), Style.ALERT).show();
            dataRefreshed();
        } else {
			// The spinner is shown only for the first load of a visible tab. Later loads leave the
			// refresh indicator as it is.
			if(visibleToUser && firstLoad)
            	mSwipeRefreshLayout.setRefreshing(true);
        }

        // Skipped offline, so a later online call still requests the provider info.
        if (!WhiteLabelHelper.isWhiteLabel(getActivity()) && !providerInfoFetched && MyApp.isConnected()) {
            ProviderInfoServices.ProviderInfoService mProviderInfoService = FennoVelRequestUtils
                    .getRestAdapter(getActivity()).create(ProviderInfoServices.ProviderInfoService.class);
            mProviderInfoService.getInfo(siteId, new ProviderInfoCallback3(this));
        }

        // The cache load runs on a plain thread, even while the network request below is still
        // pending.
        if (adapter.getItemCount() <= 0) {
            new Thread(new CachedBootstrapLoader(this)).start();
        }

        if (MyApp.isConnected()) {
            if (firstLoad || loadMore) {
                //callback shared by the site and tag requests
                BootstrapCallback callback = new BootstrapCallback(this);

                //vars to hold the siteId and subpageUrl, replaced by the white label ones for negative site ids
                int siteIdLoad = siteId;
                String subpageUrlLoad = subpageUrl;

                if (siteId < 0) {
                    siteIdLoad = WhiteLabelHelper.getWhiteLabelSiteId(getActivity());
                    subpageUrlLoad = WhiteLabelHelper.getWhiteLabelHomeSubpage(getActivity());
                    // An empty home subpage is sent as null rather than as an empty string.
                    if (subpageUrlLoad.isEmpty())
                        subpageUrlLoad = null;
                }
                //by default offset = 0
                int offset = 0;
                Long last_id = null;
                // For a later page, the offset is the item count plus 2: 40 items give offset 42.
                // Because that offset is always above 0, last_id becomes the first item's id
                // whenever that item is non-null. Otherwise both stay at 0 and null.
                if (loadMore && adapter.getItemCount() > 0) {
                    offset = adapter.getItemCount() + 2;
                    RebelBlocObject firstPostObject = adapter.getItem(0);
                    last_id = (firstPostObject != null ? (offset > 0 ? firstPostObject.getId() : null) : null);

                }
                // Site and tag requests take the same paging arguments and share the same
                // callback.
                if (!isTag) {
                    whitelabelService.getSitePosts(offset, 20, last_id, siteIdLoad, subpageUrlLoad, callback);
                } else {
                    whitelabelService.getTagPosts(offset, 20, last_id, siteIdLoad, subpageUrlLoad, callback);
                }
            }
		}
    }


    public void dataRefreshed() {
        // Hides every loading indicator. It is called offline from refreshData and is
        // package-visible so the callbacks can call it too.
        mProgressBar.setVisibility(View.GONE);
        mTextviewLoading.setVisibility(View.GONE);
	    mSwipeRefreshLayout.setRefreshing(false);
	}

    /**
     * Stores the given permissions and notifies the permission listener
     */
	final void applyPermissions(Settings.Permissions permissions) {
		// Null input is ignored and the previous permissions are kept. The listener is notified
		// only while the fragment is added, and it receives six of the permission flags.
		if (permissions != null) {
            this.permissions = permissions;
            if (isAdded() && permissionListener != null) {
                permissionListener.OnPermissionChanged(this.permissions.createDraft, this.permissions.publishPost, this.permissions.deleteDraft, this.permissions.reorderFrontPage, this.permissions.manageFeeds, this.permissions.editPostComments);
            }
        }
    }

    /**
     * Defaults to true, so a tab that never gets a visibility hint still shows the offline alert
     * and the first-load spinner.
     */
    boolean visibleToUser = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		//when this tab is visible
		visibleToUser = isVisibleToUser;
	}


    @Override
    public void onClick(View v) {
        // The author view opens a profile page, and the popup button builds the post menu. Any
        // other view that carries a post tag opens that post.
        int id = v.getId();
        switch (id) {
            case R.id.twitterSource: {
                tracker.sendEvent("click_on_post", "Click", "Author", null);
                BigInteger id_twitter = (BigInteger)v.getTag(R.string.viewtag_user_id);
                // Only a positive user id opens the profile. A client app from IntentUtils is
                // preferred, with a generic ACTION_VIEW intent as the fallback.
                if (id_twitter.compareTo(BigInteger.ZERO) > 0) {
                    Intent intent = IntentUtils.findTwitterClient(getActivity());
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                    }
                    intent.setData(Uri.parse(String.format("https://twitter.com/intent/user?user_id=%s", id_twitter)));
                    startActivity(intent);

                }
            }
            break;
            case R.id.popupButton: {

                //remember what item was clicked
                clickedPosition = Integer.parseInt(v.getTag().toString());

                //get the post which correspond to this menu
                RebelBlocObject bloc = adapter.getItem(clickedPosition);

                //create the menu and select which item
                popupMenu = new PopupMenu(getActivity(), v);

                //try to use reflection to force show icons
                try {
                    // Finds PopupMenu's private mPopup field and calls setForceShowIcon(true) on
                    // the helper stored there, so the icons set below are drawn. Any failure is
                    // logged to Crashlytics and the menu is then shown without icons.
                    Field[] fields = popupMenu.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                    .getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod(
                                    "setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.log(e.getMessage());
                }

                bloc.getProvider_id();

                // Any site's post can be reposted to a site of the user's, picked in the editor.
                if (WhiteLabelHelper.hasRepost(getActivity())) {
                    // Each item uses its string resource id as both item id and title, and
                    // onMenuItemClick matches items by their title text.
                    popupMenu.getMenu().add(Menu.NONE, R.string.re_post, Menu.NONE, R.string.re_post).setIcon(R.drawable.ic_repost_off);
                }

                //specify the options according to the current site
                if (isUserSite)
                {
                    // The owner actions depend on separate flags: editPost for edit and freeze,
                    // reorderFrontPage for move, and deletePost for trash.
                    if (permissions.editPost){
                        popupMenu.getMenu().add(Menu.NONE, R.string.edit, Menu.NONE, R.string.edit).setIcon(R.drawable.btn_popup_edit);
                    }

                    if(permissions.reorderFrontPage) { //if has permissions to move, show the move option
                        popupMenu.getMenu().add(Menu.NONE, R.string.move, Menu.NONE, R.string.move).setIcon(R.drawable.btn_popup_move);
                    }

                    if(permissions.editPost) {
                        // Only one of the two appears: a frozen post offers R.string.frozen, which
                        // unfreezes it, and any other post offers R.string.freeze.
                        if(bloc.isFrozen())
                            popupMenu.getMenu().add(Menu.NONE, R.string.frozen, Menu.NONE, R.string.frozen).setIcon(R.drawable.btn_popup_frozen);
                        else
                            popupMenu.getMenu().add(Menu.NONE, R.string.freeze, Menu.NONE, R.string.freeze).setIcon(R.drawable.btn_popup_freeze);
                    }

                    if(permissions.deletePost)
                        popupMenu.getMenu().add(Menu.NONE, R.string.trash, Menu.NONE, R.string.trash).setIcon(R.drawable.btn_popup_trash);
                }

                //show the menu with the given actions
                popupMenu.setOnMenuItemClickListener(this);
                // clickedPosition must stay set until an item is picked, because onMenuItemClick
                // reads it.
                popupMenu.show();
            } break;
            default: {
                // Views without a post tag fall through and do nothing.
                RebelBlocObject bloc = (RebelBlocObject) v.getTag(R.string.viewtag_post);
                if (bloc != null) {
                    tracker.sendEvent("click_on_post", "Click out", "Published By", null);
                    // The cast requires getItems to return an ArrayList, which is also what the
                    // parcelable list extra below needs.
                    ArrayList<RebelBlocObject> blocs = (ArrayList<RebelBlocObject>) adapter.getItems();
                    // lastIndexOf compares with equals, so position is -1 when the tagged post is
                    // not in the adapter's list.
                    int position = blocs.lastIndexOf(bloc);

                    if (!WhiteLabelHelper.isWhiteLabel(getActivity())) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // The viewer preference defaults to true when it has never been set.
                        boolean useRMViewer = prefs.getBoolean(getResources().getString(R.string.rm_default_viewer), true);
                        if (useRMViewer) {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            // A direct-links-out value of 0 picks the post URL, and any other
                            // value picks the item's own URL.
                            String url = (bloc.getDirect_links_out() == 0 ? bloc.getPost_url() : bloc.getUrl());
                            if (!Utils.isEmpty(url)) {
                                // URLs that do not match the pattern open in an external viewer
                                // with a referrer built from a fixed base and, if present, the
                                // site name. Matching URLs go to the in-app viewer through
                                // showPostListener.
                                if(!url.matches("^(https?)://(www.|.*.beta.)?newsportal.example/.+")) {
                                    // if external link, set a referrer
                                    String referrer = new StringBuilder("https://www.newsportal.example").append(bloc.getSiteName() != null ? "/" + bloc.getSiteName() : "").toString();
                                    viewIntent.putExtra(Intent.EXTRA_REFERRER, referrer);
                                    viewIntent.putExtra(Intent.EXTRA_ORIGINATING_URI, referrer);
                                    viewIntent.setData(Uri.parse(url));
                                    startActivity(viewIntent);
                                } else {
                                    showPostListener.onShowPost(position, blocs, true, whiteLabelActionBarStyled);
                                }

                            }
                        } else {
                            // With the preference turned off, the whole list and the position are
                            // passed to ArticlesViewPager instead.
                            Intent i = new Intent(getActivity(), ArticlesViewPager.class);
                            i.putParcelableArrayListExtra("rebelblocs", blocs);
                            i.putExtra("position", position);
                            startActivity(i);
                        }
                    } else {
						// White-label builds always use the in-app viewer, as long as the URL is
						// not empty.
						String url = (bloc.getDirect_links_out() == 0 ? bloc.getPost_url() : bloc.getUrl());
						if (!Utils.isEmpty(url)) {
							showPostListener.onShowPost(position, blocs, true, whiteLabelActionBarStyled);
						}
					}
                }
            } break;
        }
    }


    //variables that deal with popup menu
    private PopupMenu popupMenu;
    /**
     * Set when the popup button is clicked and reset to -1 after each menu item is handled.
     * freezePost and DeletePostDialog receive the value before that reset.
     */
    private int clickedPosition;
    /**
     * Non-null while a move action mode is running, and a new move is started only while this is
     * null.
     */
    ActionMode actionMode;
    /**
     * Fetched once on the first move and reused afterwards.
     */
    private Vibrator vibrator;
    private final ActionMode.Callback actionModeCallback = new PostActionModeCallback(this);

	/**
	 * Identifies the action by comparing the item's title with each string resource. Returns false
	 * on every path.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {

		//close this menu
		popupMenu.dismiss();
		
		//get the post which correspond to this menu
		RebelBlocObject blockSelected = adapter.getItem(clickedPosition);
		
		//get the clicked item title
		String menuTitle = menuItem.getTitle().toString();
		
		if(getString(R.string.re_post).equals(menuTitle)) {

			// Users who are not logged in are sent to Login instead of the editor.
			if(RebelUserInfo.isUserLogged()) {
				Intent editNewPost = new Intent(getActivity(), EditPostActivity.class);
				editNewPost.putExtra(SITE_ID_KEY, siteId);
				// isDraft is true only for page type -392834.
				editNewPost.putExtra("isDraft", pageType == -392834);
				editNewPost.putExtra("subpageid", subpageId);
				editNewPost.putExtra("isRepost", true);			
				editNewPost.putExtra("rebelbloc", (Parcelable)blockSelected);
				startActivity(editNewPost);
			} else {				
				Intent login = new Intent(getActivity(), Login.class);
				startActivity(login);
			}
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Repost", null);
			
		} else if(getString(R.string.edit).equals(menuTitle)) {
			
			Intent editNewPost = new Intent(getActivity(), EditPostActivity.class);
			editNewPost.putExtra(SITE_ID_KEY, siteId);
			editNewPost.putExtra("rebelbloc", (Parcelable)blockSelected);
            editNewPost.putExtra("show_comments", permissions.editPostComments);
			startActivity(editNewPost);
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Edit", null);
			
		} else if(getString(R.string.move).equals(menuTitle)) {

			//only start moving if no action mode is active
            int position = clickedPosition;
			if(actionMode == null) {
				
				//give a little tip about what we are doing
				try {
					if (vibrator == null) {
						vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
					}
					// A 100 ms vibration. A missing vibrator service raises a
					// NullPointerException, which the catch below absorbs.
					vibrator.vibrate(100);
				} catch(NullPointerException e) {
					//in case vibrator can't be access just continue
				}

				//let the parent activity know that you are about to move posts

                moveListener.OnMoveActivated(position, subpageId, siteId, (ArrayList<RebelBlocObject>) adapter.getItems());

				// The action mode is kept so that a second move request is ignored while this one
				// runs.
				actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(actionModeCallback);
			}
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Move", null);
			
		} else if(getString(R.string.frozen).equals(menuTitle)) {
			freezePost(false, clickedPosition);
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Frozen", null);
			
		} else if(getString(R.string.freeze).equals(menuTitle)) {
			freezePost(true, clickedPosition);
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Freeze", null);
			
		} else if(getString(R.string.trash).equals(menuTitle)) {
			
			//ask if sure
			DeletePostDialog deleteDialog = new DeletePostDialog(this, clickedPosition);
			// The dialog receives the position now, because clickedPosition is reset right after.
			deleteDialog.show(getFragmentManager(), "");
			
			//track
			tracker.sendEvent("popup_actions", "Click", "Remove", null);
		}
		// Resetting here means a later stray menu callback cannot act on the old post.
		clickedPosition = -1;
		
		return false;
	}

    /**
     * makes an api call to change the frozen status of a post
     */
	private void freezePost(boolean freeze, int clickedPosition) {
        // The same position is sent in the body and used to look up the post id.
        // FreezePostCallback receives the same flag and position.
        FreezePostBody body = new FreezePostBody(freeze, clickedPosition);
        whitelabelService.freezePost(siteId, adapter.getItem(clickedPosition).getId(), body, new FreezePostCallback(this, freeze, clickedPosition));

	}

    /**
     * removes the post at the given position from the list and from the site
     */
    void removePost(int position) {
        // The post is removed from the list before the server call. DeletePostCallback receives
        // both its position and the removed post. When offline, nothing is removed.
        if (MyApp.isConnected()) {
            RebelBlocObject bloc = adapter.getItem(position);
            List<RebelBlocObject> blocs = adapter.getItems();
            // Removing by int index shifts every later item down by one before the list is handed
            // back to setData.
            blocs.remove(position);
            adapter.setData(blocs);
            whitelabelService.removePost(siteId, bloc.getId(), new DeletePostCallback(this, position, bloc));
        } else {
            Crouton.makeText(getActivity(), getActivity().getString(R.string.connection_problem), RMStyle.ALERT).show();
        }
    }

    void handleBitmap(Bitmap bitmap, int size) {
        // The bitmap is scaled to a size-by-size action bar icon on the shared thread pool.
        new BootstrapIconTask(this, bitmap, size).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // handles the posts response on the ui thread
    void onBootstrapResponse(GetBootstrapResponse response) {
        // Skipped once the fragment is no longer added, since getActivity would then return null.
        if (isAdded()) {
            getActivity().runOnUiThread(new BootstrapLoadedRunnable(this, response));
        }
    }

    // handles the provider info on the ui thread
    void onProviderInfoResponse(GetProviderInfoResponse response) {
        if (isAdded()) {
            getActivity().runOnUiThread(new BootstrapProviderInfoRunnable(this, response));
        }
    }

    void cacheInBackground(Object data) {
        // Each call starts its own thread to store the data.
        new Thread(new BootstrapCacheStoreRunnable(this, data)).start();
    }

    void loadImage(String url) {
        // A detached ImageView serves only as the Picasso target. ImageLoadCallback receives that
        // view together with the URL.
        ImageView imageView = new ImageView(getActivity());
        PicassoUtils.with(getActivity()).load(url).into(imageView, new ImageLoadCallback(this, imageView, url));
    }

    /**
     * key of the cached response for the current page type, empty for other types
     */
    String getCacheKey() {
        // With siteId 12 and subpageId 3, type -9243556 gives bootstrap_subpage_response12-3 and
        // type -194734 gives bootstrap_home_response123. With subpageId 0, type -194734 gives
        // bootstrap_home_response12.
        String key;
        switch (pageType) {
            case -9243556:
                key = "bootstrap_subpage_response" + Integer.toString(siteId) + "-" + Integer.toString(subpageId);
                break;
            case -296224:
                key = "bootstrap_my_page_response" + Integer.toString(siteId);
                break;
            case -234254:
                key = "bootstrap_rebelsite_response" + Integer.toString(siteId);
                break;
            case -194734: {
                // Subpage ids of 0 or below add no suffix.
                String subpageSuffix = subpageId > 0 ? Integer.toString(subpageId) : "";
                key = "bootstrap_home_response" + Integer.toString(siteId) + subpageSuffix;
                break;
            }
            default:
                key = "";
                break;
        }
        return key;
    }

	
	/**
	 * Asks for confirmation before deleting the post at the stored position. Both button listeners
	 * receive this dialog. The fragment manager shows only public static classes.
	 */
	@SuppressLint("ValidFragment")
	public static final class DeletePostDialog extends DialogFragment {

		/**
		 * Both values come only from the constructor and are not stored in fragment arguments.
		 */
		final int position;
		final BootstrapTabFragment fragment;
		
		public DeletePostDialog(BootstrapTabFragment fragment, int position) {
			this.fragment = fragment;
			this.position = position;
		}
		
		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Lets a tap outside the dialog dismiss it.
			getDialog().setCanceledOnTouchOutside(true);
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
		    // Use the Builder class for convenient dialog construction
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    // The message and the cancel label are fixed English text, while the confirm label
		    // comes from R.string.delete.
		    builder.setMessage("Delete post?")
		           .setPositiveButton(getResources().getString(R.string.delete), new DeletePostConfirmListener(this))
		           .setNegativeButton("Cancel", new DeletePostCancelListener(this));
		    // Create the AlertDialog object and return it
		    return builder.create();
		}
	}

	
}
