/*
 * Shows either the followers of a site or the sites it follows as a recycler list. onCreate reads
 * the list kind and site id from the arguments and builds the adapter and a SiteServices client.
 * onCreateView injects the views, attaches the adapter, and calls refreshData only while the
 * adapter holds no rows. Loading runs on background threads through helper runnables, and results
 * come back to the adapter on the UI thread via showFollows. The list kind and site id together
 * form the disk-cache key, and followedSites feeds isSiteFollowed for each row.
 */
package com.fennovel.android.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.site.FollowsResponse;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.fragments.adapters.viewholders.FollowEmptyViewHolder;
import com.fennovel.android.fragments.adapters.viewholders.FollowViewHolder;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.views.OffsetRecyclerView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class FollowBaseFragment extends RebelFragmentAbstract {
    /**
     * Argument keys read back in onCreate.
     */
    protected static final String ARG_SITE_ID = "site_id";
    protected static final String ARG_TYPE = "type";
    /**
     * Values of type; buildCacheKey treats any value other than TYPE_FOLLOWERS as the following
     * list.
     */
    public static final int TYPE_FOLLOWERS = 1;
    public static final int TYPE_FOLLOWING = 0;
    /**
     * Prefixes that buildCacheKey extends with "_" and the site id.
     */
    public static final String CACHE_KEY_FOLLOWERS = "followers_response_initial";
    public static final String CACHE_KEY_FOLLOWS = "follows_response_initial";
    @InjectView(R.id.recycler_view)
    public OffsetRecyclerView mRecyclerView;
    public LinearLayoutManager mLayoutManager;
    @InjectView(R.id.progressBar)
    public ProgressBar mProgressBar;
    @InjectView(R.id.textViewLoading)
    public TextView mTextviewLoading;
    @InjectView(R.id.swipe_to_refresh)
    public GeneralSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Both stay 0 when no arguments were given, so type then means TYPE_FOLLOWING.
     */
    int type;
    int siteId;
    SiteServices siteServices;
    /**
     * Null until filled elsewhere; while null, isSiteFollowed answers false for every site.
     */
    ArrayList<FollowsResponse.Site> followedSites;
    public FollowAdapter followingAdapter;
    /**
     * Kept by setUserVisibleHint so refreshData shows the offline warning and the spinner only on
     * the page the user sees.
     */
    boolean userVisible;

    /**
     * refreshData starts the load thread only while this is true.
     */
    public boolean isFirstLoad = true;

    public FollowBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            siteId = getArguments().getInt(ARG_SITE_ID);
        }

        // Built in onCreate, not onCreateView, so its items outlive a re-created view and
        // onCreateView can skip reloading when rows are already there.
        followingAdapter = new FollowAdapter();

        // The white-label check picks which REST adapter builds the SiteServices client.
        siteServices = (WhiteLabelHelper.isWhiteLabel(getActivity()) ? BootstrapWhitelabelAdapter.getRestAdapter()
                : RebelfitAdapter.getRestAdapter()).create(SiteServices.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.listview, container, false);
        // Must precede every use of the injected fields below.
        ButterKnife.inject(this, rootView);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(followingAdapter);

        // Subclass hooks run after the adapter is attached and before the first refresh.
        setupSwipeRefresh();
        setupScrollListener();

        if(followingAdapter.items.size() == 0)
            refreshData();

        // Both indicators are hidden even while a load starts; progress is shown only through the
        // swipe-refresh spinner.
        rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.textViewLoading).setVisibility(View.GONE);



        return rootView;
    }

    public void setupSwipeRefresh(){
        //Override with an empty method so that fragments don't have to implement if they don't need it
    }
    public void setupScrollListener(){
        //Override with an empty method so that fragments don't have to implement if they don't need it
    }

    /**
     * Example: type 1, site 42 gives "followers_response_initial_42"; type 0, or any other type,
     * with site 42 gives "follows_response_initial_42".
     */
    static String buildCacheKey(int type, int siteId) {
        return type == TYPE_FOLLOWERS ? CACHE_KEY_FOLLOWERS + "_" + siteId : CACHE_KEY_FOLLOWS + "_" + siteId;
    }

    /**
     * Key of the cached list this fragment shows
     */
    String getFollowsCacheKey() {
        return buildCacheKey(type, siteId);
    }

    /**
     * The sites a site follows are its "following" list, so they share that list's cache.
     */
    static String getFollowedSitesCacheKey(int siteId) {
        return buildCacheKey(TYPE_FOLLOWING, siteId);
    }

    /**
     * Shows the list on the UI thread; dropped once the fragment is detached.
     */
    void showFollows(List follows) {
        // getActivity returns null once the fragment is detached, so a late result is discarded
        // instead of posted.
        if (isAdded()) {
            getActivity().runOnUiThread(new FollowListUpdateRunnable(this, follows));
        }
    }

    // stores the shown list on a new thread
    void cacheFollows(ArrayList<FollowsResponse.Site> follows) {
        // Each call starts its own thread, so two quick calls are not ordered against each other.
        new Thread(new StoreFollowCacheRunnable(this, follows)).start();
    }

    /**
     * Fetches the sites the user's site follows, so the rows can show their follow state, then
     * shows the given list.
     */
    void refreshFollowedSites(int userSiteId, ArrayList<FollowsResponse.Site> follows) {
        // The callback keeps this fragment and the list to show once the reply comes.
        siteServices.getSiteFollows(userSiteId, new FollowsRefreshCallback(this, follows));
    }

    public void refreshData() {

        // Offline: warn only if the page is visible, then stop every indicator at once.
        if(!MyApp.isConnected()){
            if(userVisible)
                Crouton.makeText(getActivity(), getString(R.string.connection_problem), Style.ALERT).show();
            dataRefreshed();
        }else if(userVisible && isFirstLoad){
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // Connectivity is checked again here; after the first load this method starts no thread.
        if(MyApp.isConnected())
            if(isFirstLoad) new Thread(new FollowLoadRunnable(this)).start();
    }

    /**
     * Touches views, so it needs them injected and must run on the UI thread.
     */
    public void dataRefreshed(){
        mProgressBar.setVisibility(View.GONE);
        mTextviewLoading.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

    }

    /**
     * Example: with followedSites holding sites 5 and 9, site 9 gives true and site 7 gives false,
     * unless site 7 is this fragment's own site on the following list.
     */
    public boolean isSiteFollowed(FollowsResponse.Site newSite) {
        if (followedSites == null) {
            return false;
        }

        if (newSite.siteId == siteId && type == TYPE_FOLLOWING) { // if we are browsing the followed list, then the referenced site is always followed
            return true;
        }

        for (FollowsResponse.Site site : followedSites) {
            if (newSite.siteId == site.siteId) {
                return true;
            }
        }

        return false;
    }

    public void refreshFollowsCache() {
        // Both keys for siteId are removed whatever this fragment's own type is.
        ObjectDiskCacher.removeObject(FollowBaseFragment.buildCacheKey(TYPE_FOLLOWERS, siteId)); // clear followers cache
        ObjectDiskCacher.removeObject(FollowBaseFragment.buildCacheKey(TYPE_FOLLOWING, siteId)); // clear follows cache
    }

    public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FollowsResponse.Site> items;
        /**
         * False until the first setData or addItems, which keeps the empty-state row hidden before
         * any result arrives.
         */
        private boolean hasLoaded;

        public FollowAdapter() {
            hasLoaded = false;
            items = new ArrayList<FollowsResponse.Site>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Type 0 comes from getItemViewType only when items is non-empty.
            if (viewType == 0) {
                View view = layoutInflater.inflate(R.layout.following_row, null);
                FollowViewHolder vh = new FollowViewHolder(getActivity(), FollowBaseFragment.this, view);
                return vh;
            } else {
                View view = layoutInflater.inflate(R.layout.empty_follow, parent, false);
                FollowEmptyViewHolder vh = new FollowEmptyViewHolder(view, getActivity(), type);
                return vh;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

            if (viewholder instanceof FollowViewHolder) {
                FollowViewHolder vh = (FollowViewHolder) viewholder;
                // Safe to index: a FollowViewHolder is bound only when items is non-empty.
                FollowsResponse.Site site = items.get(position);
                vh.setType(type);
                vh.setSiteServices(siteServices);
                vh.setSource(site);
                vh.itemView.setTag(R.string.viewtag_post, site);
            } else if (viewholder instanceof FollowEmptyViewHolder) {
                // The empty-state row appears only after a load has delivered a list with no
                // sites.
                int visibility = hasLoaded ? View.VISIBLE : View.GONE;
                viewholder.itemView.setVisibility(visibility);
            }
        }

        @Override
        //Account for when the list is empty: a single empty-state row is shown instead
        public int getItemCount() {
            // Example: 0 items gives a count of 1 (the empty-state row); 3 items gives 3.
            return items.size() > 0 ? items.size() : 1;
        }

        @Override
        public long getItemId(int position) {
            // The empty-state row gets id 0.
            return items.size() > 0 ? items.get(position).siteId : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Set the type to zero to indicate that the list is not empty.
            return items.size() > 0 ? 0 : 1;
        }

        public FollowsResponse.Site getItem(int index) {
            return items.get(index);
        }

        /**
         * Keeps the caller's list itself, so a later addItems appends into that same list object.
         */
        public void setData(List<FollowsResponse.Site> posts) {
            hasLoaded = true;
            this.items = posts;
            this.notifyDataSetChanged();
        }

        /**
         * Appends to the current list and marks the adapter as loaded.
         */
        public void addItems(List<FollowsResponse.Site> posts) {
            hasLoaded = true;
            this.items.addAll(posts);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<FollowsResponse.Site> getItems(){
            return items;
        }
    }


}
