package com.fennovel.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.R;
import com.fennovel.android.api.posts.PostServices;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.api.river.RiverServices;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.ShowPostEvent;
import com.fennovel.android.fragments.adapters.viewholders.RiverViewHolder;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.views.OffsetRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;

/**
 * A river of events for one site, shown as RiverViewHolder cards. Loading runs through
 * RiverLoadRunnable (cache, then network); the first page is cached under getCacheKey, and a badge
 * polls the server for new posts. Subclasses say which river to fetch and hook swipe-to-refresh
 * and scrolling.
 */
public abstract class RiverBaseFragment extends RebelFragmentAbstract {

    @InjectView(R.id.progressBar)
    public ProgressBar mProgressBar;
    @InjectView(R.id.recycler_view)
    public OffsetRecyclerView mRecyclerView;
    @InjectView(R.id.textViewLoading)
    public TextView mTextviewLoading;
    @InjectView(R.id.new_posts)
    public TextView mNewPostsView;
    @InjectView(R.id.swipe_to_refresh)
    public GeneralSwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayoutManager mLayoutManager;

    /**
     * Created once per fragment instance, so its posts outlive a destroyed and recreated view.
     */
    public RiverAdapter mRiverAdapter;
    protected RiverServices riverApi;
    PostServices postServices;
    SiteServices siteServices;
    protected int mSiteId;

    /**
     * True until the first posts are shown; a pull-to-refresh sets it again for a full reload.
     */
    public boolean isFirstLoad = true;
    /**
     * Set while the next page is being fetched; UpdateRiverListRunnable clears it.
     */
    public boolean loadMore = false;
    /**
     * Makes RiverLoadRunnable go to the network even when the cache answered.
     */
    boolean forceRefresh;
    /**
     * Load errors are shown only while the tab is visible.
     */
    boolean showConnectionErrors = true;

    /**
     * Polling for new posts; subclasses that show no badge clear postCheckEnabled in onCreate.
     */
    protected boolean postCheckEnabled = true;
    boolean newPostsShown = false;
    final Handler counterHandler = new Handler();
    Runnable counterRunnable;

    public interface OnRiverInteractionListener {
        void onInviteAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            forceRefresh = getArguments().getBoolean("force_update", false);
            mSiteId = getArguments().getInt("site_id");
        }

        RestAdapter restAdapter = FennoVelRequestUtils.getRestAdapter(getActivity());
        riverApi = restAdapter.create(RiverServices.class);
        postServices = restAdapter.create(PostServices.class);
        siteServices = restAdapter.create(SiteServices.class);

        mRiverAdapter = new RiverAdapter();
        counterRunnable = new NewPostsCounterRunnable(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_river, container, false);
        // Injection must run before any injected view below is touched.
        ButterKnife.inject(this, rootView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRiverAdapter);

        setupSwipeRefresh();
        setupScrollListener();

        // A recreated view keeps the posts already loaded and only drops the loading views.
        if (mRiverAdapter.getItemCount() == 0) {
            refreshData();
        } else {
            dataRefreshed();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling stops while paused; it starts again once a first load has been done.
        if (!isFirstLoad) {
            refreshNewPostsCounter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        counterHandler.removeCallbacks(counterRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showConnectionErrors = isVisibleToUser;
    }

    protected void setupSwipeRefresh() {
        //Override with an empty method so that fragments don't have to implement if they don't need it
    }

    protected void setupScrollListener() {
        //Override with an empty method so that fragments don't have to implement if they don't need it
    }

    /**
     * Fetches one page of the river into callback. lastPostId is 0 for the first page, else the id
     * of the last post shown.
     */
    protected abstract void getRiverPosts(long lastPostId, Callback<List<RiverPost>> callback);

    /**
     * The key the first page is cached under. PermalinkFragment updates likes under the same key.
     */
    protected String getCacheKey() {
        return "river_response_initial";
    }

    /**
     * Starts a load in the background. Once posts are shown, a reload that is not a page load
     * always goes to the network.
     */
    public void refreshData() {
        if (!loadMore && mRiverAdapter.getItemCount() > 0) {
            forceRefresh = true;
        }
        if (isFirstLoad && mSwipeRefreshLayout != null && mSwipeRefreshLayout.isEnabled()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        new Thread(new RiverLoadRunnable(this)).start();
    }

    /**
     * Reloads the first page from the network at once, e.g. when new posts are announced.
     */
    public void updateData() {
        isFirstLoad = true;
        forceRefresh = true;
        loadMore = false;
        refreshData();
    }

    /**
     * Called from the loading thread as well, so the views are updated on the UI thread.
     */
    void updateRiverItems(List posts) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new UpdateRiverListRunnable(this, posts));
        }
    }

    /**
     * Gets a fresh first page, which is stored for the next start.
     */
    void postsCallback(List posts) {
        new Thread(new CacheRiverPostsRunnable(this, posts)).start();
    }

    /**
     * Ends every loading state. Called from the loading thread as well. A failed page load ends
     * paging too, so the next scroll to the bottom asks again.
     */
    protected void dataRefreshed() {
        loadMore = false;
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowRiverViewsRunnable(this));
        }
    }

    /**
     * Restarts the new-posts poll, 4 minutes after the posts just loaded.
     */
    void refreshNewPostsCounter() {
        counterHandler.removeCallbacks(counterRunnable);
        if (postCheckEnabled) {
            counterHandler.postDelayed(counterRunnable, 240000);
        }
    }

    @OnClick(R.id.new_posts)
    public void clickOnNewPost(View view) {
        clickOnNewPost();
    }

    /**
     * Shows the new posts: back to the top and a fresh first page. The badge hides once they
     * arrive.
     */
    public void clickOnNewPost() {
        goToTopOfList();
        updateData();
    }

    public void goToTopOfList() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * One card per river post. It also answers the cards' like, open and share actions.
     */
    public class RiverAdapter extends RecyclerView.Adapter<RiverViewHolder> implements RiverViewHolder.OnRiverPostActionListener {
        private List<RiverPost> items = new ArrayList<RiverPost>();

        @Override
        public RiverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.river_item, parent, false);
            // The holder needs the activity: its alerts and draft taps go through it.
            RiverViewHolder holder = new RiverViewHolder(getActivity(), view);
            holder.setPostServices(postServices);
            holder.setSiteServices(siteServices);
            holder.setOnRiverActionListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RiverViewHolder holder, int position) {
            holder.setSource(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The river post id, which the server pages by (since_id).
         */
        @Override
        public long getItemId(int position) {
            return Long.parseLong(items.get(position).id);
        }

        /**
         * Copies the list, which the cache writer may still be reading.
         */
        public void setData(List<RiverPost> posts) {
            this.items = new ArrayList<RiverPost>(posts);
            notifyDataSetChanged();
        }

        public void addItems(List<RiverPost> posts) {
            this.items.addAll(posts);
            notifyDataSetChanged();
        }

        /**
         * Keeps the user's like in the post, so a card bound again shows it. The card itself has
         * already changed its button.
         */
        @Override
        public void onPostLiked(String id, boolean liked) {
            String userSiteId = Integer.toString(RebelUserInfo.getUserSiteId());
            for (RiverPost post : items) {
                if (post.id.equals(id)) {
                    if (liked) {
                        if (post.likes == null) {
                            post.likes = new LinkedHashMap<String, LinkedHashMap>();
                        }
                        post.likes.put(userSiteId, null);
                    } else if (post.likes != null) {
                        post.likes.remove(userSiteId);
                    }
                }
            }
        }

        @Override
        public void onShowPost(RiverPost post) {
            EventBus.getDefault().post(new ShowPostEvent((int) post.eventSiteId, post.eventPostId));
        }

        @Override
        public void onSharePost(String headline, String url, String image) {
            new SharePostDialogFragment(headline, url, image).show(getFragmentManager(), "");
        }
    }
}
