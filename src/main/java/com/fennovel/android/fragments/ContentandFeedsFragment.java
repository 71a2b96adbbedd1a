/*
 * Shows the content feeds of one site in seven kinds (Twitter, Instagram, YouTube, Tumblr, RSS,
 * Pinterest, StockTwits), each in its own list, and lets the user add, edit and delete them.
 * onCreateView inflates the screen, starts a provider-info request and runs AddFeedTypeHandler on
 * a thread pool; that task downloads each kind's feeds in the background and, back on the UI
 * thread, hands the lists to the fragment and builds one row per feed with edit and delete
 * buttons. Add and edit go through the AddFeed activity with request codes 1 and 3, and
 * onActivityResult either appends a row or rewires the edited row's edit button. Delete asks for
 * confirmation in a dialog, then DeleteFeedTask sends an HTTP DELETE and, on a 200 reply, drops
 * the item and clears its row. The seven feed lists, the seven row containers and feedCount are
 * shared by all these paths, and feedCount drives the count text and the progress bar.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.AddFeed;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.api.provider_info.ProviderInfoServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.CachedStringDownload.AuthException;
import com.fennovel.android.util.CachedStringDownload.ConnectionException;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.RMStyle;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of all seven add buttons itself (see onClick); the edit and delete buttons of
 * each row get their own listener objects instead.
 */
public class ContentandFeedsFragment extends Fragment implements OnClickListener {
	
	/**
	 * Read from the "siteid" argument in onCreateView, -1 when the key is absent; sent as site_id
	 * with every load and with every add or edit request.
	 */
	private int siteId;
    /**
     * Stays null unless siteId is positive; then it is taken from the cached site's display logo.
     */
    private String logoUrl;
    private Picasso picasso;
    /**
     * Kept after it has run because onActivityResult and DeleteFeedTask reuse its buildFeedRow and
     * updateFeedCount, so it must be created in onCreateView before any row is added or removed.
     */
    private AddFeedTypeHandler feedLoader;
    
    private ImageView logoView;
    private TextView totalFeedsTv;
    private TextView numberOfFeedsTv;
    private ProgressBar totalFeedProgress;
    /**
     * Running total of feeds across all seven kinds. It is set from the list sizes when the load
     * finishes, then moves by one on each add and each delete, and every change is passed to
     * updateFeedCount.
     */
    private int feedCount = 0;
    
    /**
     * Opened in onCreateView and closed either by onPreExecute when offline or at the end of the
     * load's onPostExecute.
     */
    private ProgressDialog loadingDialog;
    private Activity activity;
    
    /**
     * One row container per kind; each child is a RelativeLayout from buildFeedRow tagged with its
     * feed id, and the edit path searches these children by that tag.
     */
    private LinearLayout twitterList;
    private LinearLayout instagramList;
    private LinearLayout tumblrList;
    private LinearLayout rssList;
    private LinearLayout pinterestList;
    private LinearLayout stocktwitsList;
    private LinearLayout youtubeList;
    
    /**
     * Start empty so that an add or a delete arriving before the load finishes has a list to work
     * on; AddFeedTypeHandler.onPostExecute later replaces each of them with its own list.
     */
    private ArrayList<TwitterFeed> twitterFeeds = new ArrayList<TwitterFeed>();
    private ArrayList<InstagramFeed> instagramFeeds = new ArrayList<InstagramFeed>();
    private ArrayList<TumblrFeed> tumblrFeeds = new ArrayList<TumblrFeed>();
    private ArrayList<RssFeed> rssFeeds = new ArrayList<RssFeed>();
    private ArrayList<PinterestFeed> pinterestFeeds = new ArrayList<PinterestFeed>();
    private ArrayList<StocktwitsFeed> stocktwitsFeeds = new ArrayList<StocktwitsFeed>();
    private ArrayList<YoutubeFeed> youtubeFeeds = new ArrayList<YoutubeFeed>();
    
    /**
     * Stores the site id under the "siteid" key, which onCreateView reads back; a fragment built
     * without this factory has no such key and gets -1 there.
     */
    public static ContentandFeedsFragment newInstance(int siteId) {
         
        ContentandFeedsFragment fragment = new ContentandFeedsFragment();
       		
        Bundle args = new Bundle();
        args.putInt("siteid", siteId);
        fragment.setArguments(args);

        return fragment;
      }
    
    /**
     * Only these three add buttons are kept as fields, because they start disabled and
     * enableAddButtons may turn them on later; the other four are wired straight from the view and
     * are always enabled.
     */
    Button addTwitterButton;
    Button addInstagramButton;
    Button addStockTwitsButton;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.content_and_feeds, container, false);
        
        // Set activity
        this.activity = this.getActivity();

        // Picasso
        this.picasso = PicassoUtils.with(this.getActivity());
        

        this.logoView = new ImageView(this.getActivity());

        // A value of 0 or below, including the -1 default, skips the site lookup, so logoUrl stays
        // null and no logo is loaded further down.
        this.siteId = this.getArguments().getInt("siteid", -1);
        if (siteId > 0) this.logoUrl = RebelUserInfo.getSite(siteId).getDisplay_logo();
        
        // Loading dialog
        this.loadingDialog = ProgressDialog.show(this.getActivity(), "", 
                this.getResources().getString(R.string.loading_content_and_feeds));
        

        // The progress dialog opened just above is already visible at this point and stays up
        // until AddFeedTypeHandler cancels it.
        totalFeedsTv = (TextView)view.findViewById(R.id.totalFeedsTv);
        numberOfFeedsTv = (TextView)view.findViewById(R.id.numberOfFeeds);
        totalFeedProgress = (ProgressBar)view.findViewById(R.id.totalFeedProgressBar);
        
        twitterList = (LinearLayout)view.findViewById(R.id.twitterFeedsList);
        instagramList = (LinearLayout)view.findViewById(R.id.instagramFeedsList);
        tumblrList = (LinearLayout)view.findViewById(R.id.tumblrFeedsList);
        rssList = (LinearLayout)view.findViewById(R.id.rssFeedsList);
        pinterestList = (LinearLayout)view.findViewById(R.id.pinterestFeedsList);
        stocktwitsList = (LinearLayout)view.findViewById(R.id.stockTwitesFeedsList);
        youtubeList = (LinearLayout)view.findViewById(R.id.youtubeFeedsList);
        
        addTwitterButton = (Button)view.findViewById(R.id.addTwitter);
        addInstagramButton = (Button)view.findViewById(R.id.addInstagram);
        addStockTwitsButton = (Button)view.findViewById(R.id.addStockTwits);
        
        // Twitter, Instagram and StockTwits start disabled and dimmed; enableAddButtons re-enables
        // each one that has a feed in the provider info or a connected provider account in the
        // settings.
        addTwitterButton.setEnabled(false);
        addTwitterButton.setTextColor(getResources().getColor(R.color.fennovel_gray_dim));
        addInstagramButton.setEnabled(false);
        addInstagramButton.setTextColor(getResources().getColor(R.color.fennovel_gray_dim));
        addStockTwitsButton.setEnabled(false);
        addStockTwitsButton.setTextColor(getResources().getColor(R.color.fennovel_gray_dim));
        

        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.content_and_feeds);

        // Runs only for a non-empty logo URL. The image is loaded into a fresh ImageView, and that
        // view is passed, together with this fragment, to IconLoadCallback.
        if (!Utils.isEmpty(logoUrl)) {
            final ImageView logoImageView = new ImageView(this.getActivity());
            this.picasso.load(logoUrl).into(logoImageView, new IconLoadCallback(this, logoImageView));
        }
        
        

        // All seven add buttons share this fragment as their listener, and onClick tells them
        // apart by view id.
        addTwitterButton.setOnClickListener(this);
        addInstagramButton.setOnClickListener(this);
        addStockTwitsButton.setOnClickListener(this);
        
        
        view.findViewById(R.id.addPinterest).setOnClickListener(this);
        
        view.findViewById(R.id.addTumblr).setOnClickListener(this);
        
        view.findViewById(R.id.addRss).setOnClickListener(this);
        
        view.findViewById(R.id.addYoutube).setOnClickListener(this);

        // Load provider info
        ProviderInfoServices.ProviderInfoService infoService = (WhiteLabelHelper.isWhiteLabel(getActivity())
                ? BootstrapWhitelabelAdapter.getRestAdapter()
                : RebelfitAdapter.getRestAdapter()).create(ProviderInfoServices.ProviderInfoService.class);
        // The reply goes to a ProviderInfoRequester built around this fragment. The service comes
        // from the white-label adapter when WhiteLabelHelper reports a white-label build, and from
        // the regular adapter otherwise.
        infoService.getInfo(siteId, new ProviderInfoRequester(this));
        
        // Stored in the field before it starts, because the result handlers further down call into
        // this same instance; it is started with executeOnExecutor on THREAD_POOL_EXECUTOR rather
        // than with execute().
        this.feedLoader = new AddFeedTypeHandler();
        this.feedLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }

    /**
     * Enables the add buttons of the providers that already have a feed
     * or a connected account.
     */
    void enableAddButtons(GetProviderInfoResponse info, Settings settings) {
        // Does nothing unless both the provider info and the settings are present. For each of the
        // three kinds, the feed string counts only when it exists and is not the literal text
        // "null". The button turns on when that string is non-empty or the settings hold a
        // provider of that name whose status is true. Example: tw_feed "null" and a twitter status
        // of false keep Twitter disabled, while an empty feed with a twitter status of true
        // enables it.
        if (settings != null && info != null) {
            int color = getResources().getColor(R.color.vpi__background_holo_light);
            HashMap<String, Settings.Provider> providers = settings.providers;

            String twitterFeed = info.hasTw_feed() && !info.getTw_feed().equals("null")
                    ? info.getTw_feed() : "";
            // && binds tighter than ||, so "key present and status true" is tested as one unit,
            // and containsKey guards the get that follows it.
            if (!Utils.isEmpty(twitterFeed)
                    || providers.containsKey("twitter") && providers.get("twitter").status) {
                addTwitterButton.setEnabled(true);
                addTwitterButton.setTextColor(color);
            }

            String instagramFeed = info.hasInstagramFeed() && !info.getInstagramFeed().equals("null")
                    ? info.getInstagramFeed() : "";
            if (!Utils.isEmpty(instagramFeed)
                    || providers.containsKey("instagram") && providers.get("instagram").status) {
                addInstagramButton.setEnabled(true);
                addInstagramButton.setTextColor(color);
            }

            String stocktwitsFeed = info.hasStocktwitsFeed() && !info.getStocktwitsFeed().equals("null")
                    ? info.getStocktwitsFeed() : "";
            if (!Utils.isEmpty(stocktwitsFeed)
                    || providers.containsKey("stocktwits") && providers.get("stocktwits").status) {
                addStockTwitsButton.setEnabled(true);
                addStockTwitsButton.setTextColor(color);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        int id = item.getItemId();
        
        switch (id) {
        
        default:
            break;
        }
        
        return super.onOptionsItemSelected(item);
    }
    /**
     * Base of the row models for each kind. Each subclass only sets its icon drawable. id is the
     * server's feed id and also becomes the view id of the row's icon, and json keeps the full
     * object so that an edit can be opened with it.
     */
    private abstract class FeedItem {
        public String name; //name shown in the list
        public int id;
        /**
         * Filled only for Twitter and Instagram during the load; it stays 0 for the other kinds
         * and for items built from an add result.
         */
        public int rating;
        public int icon; //drawable resource
        public String json; //full feed JSON, used for edits
    }
    private final class TwitterFeed extends FeedItem {
        /**
         * Stored during the load, but the row shows the type icon, not this image.
         */
        public String profileImageUrl;
        public TwitterFeed() {
            this.icon = R.drawable.twitter_blue;
        }
    }
    private final class InstagramFeed extends FeedItem {
        public int instagramId;
        public InstagramFeed() {
            this.icon = R.drawable.instagram_color;
        }
    }
    /**
     * Not final because TumblrFeed extends it, so a Tumblr item is also an RssFeed.
     */
    private class RssFeed extends FeedItem {
        public RssFeed() {
            this.icon = R.drawable.rss_color;
        }
        
    }
    private final class TumblrFeed extends RssFeed {
        public TumblrFeed() {
            // super() first sets the RSS icon, and the next line replaces it with the Tumblr icon.
            super();
            this.icon = R.drawable.tumblr_icon;
        }
    }
    private final class PinterestFeed extends FeedItem {
        public PinterestFeed () {
            super();
            this.icon = R.drawable.pinterest_color;
        }
    }
    private final class StocktwitsFeed extends FeedItem {
        public StocktwitsFeed () {
            super();
            this.icon = R.drawable.stock_twits;
        }
    }
    private final class YoutubeFeed extends FeedItem {
        public YoutubeFeed () {
            super();
            this.icon = R.drawable.youtube_color;
        }
    }
    
    /**
     * Loads the feeds of every kind for siteId in doInBackground into lists owned by the task,
     * then publishes them to the fragment and builds the rows in onPostExecute. It also holds the
     * row builder and the count updater that onActivityResult and DeleteFeedTask use after the
     * load.
     */
    final class AddFeedTypeHandler extends AsyncTask<Void, Void, Void> {
        final ContentandFeedsFragment fragment = ContentandFeedsFragment.this;
        private ArrayList<TwitterFeed> twitterFeeds;
        private ArrayList<InstagramFeed> instagramFeeds;
        private ArrayList<TumblrFeed> tumblrFeeds;
        private ArrayList<RssFeed> rssFeeds;
        private ArrayList<PinterestFeed> pinterestFeeds;
        private ArrayList<StocktwitsFeed> stocktwitsFeeds;
        private ArrayList<YoutubeFeed> youtubeFeeds;
        /**
         * Set by any kind whose block hits a NullPointerException. onPostExecute then shows the
         * connection alert once, while the rows of the kinds that did load are still built.
         */
        private boolean connectionFailed = false;

        @Override
        protected final Void doInBackground(Void... v) {
            // Always returns null; the results travel through the task's list fields instead of
            // the return value.
            return loadFeeds();
        }

        @Override
        protected final void onPostExecute(Void v) {
            super.onPostExecute(v);

            if (this.connectionFailed) {
                Crouton.makeText(activity, activity.getString(R.string.connection_problem), RMStyle.ALERT).show();
            } 
            
            // The task fills its own lists on the background thread and hands them over here, on
            // the UI thread, so the fragment's lists are only touched from one thread. Until this
            // runs, or when no load ran (offline), the fragment's lists are empty, and
            // onActivityResult and DeleteFeedTask add to and remove from them.
            ContentandFeedsFragment.this.twitterFeeds = this.twitterFeeds;
            ContentandFeedsFragment.this.instagramFeeds = this.instagramFeeds;
            ContentandFeedsFragment.this.tumblrFeeds = this.tumblrFeeds;
            ContentandFeedsFragment.this.rssFeeds = this.rssFeeds;
            ContentandFeedsFragment.this.stocktwitsFeeds = this.stocktwitsFeeds;
            ContentandFeedsFragment.this.pinterestFeeds = this.pinterestFeeds;
            ContentandFeedsFragment.this.youtubeFeeds = this.youtubeFeeds;
            
            // This total replaces any count raised by adds that finished before the load. Example:
            // 3 Twitter, 2 RSS and 1 Tumblr feed give 6.
            feedCount = this.twitterFeeds.size() + this.instagramFeeds.size() + this.tumblrFeeds.size() + 
            this.rssFeeds.size() + this.stocktwitsFeeds.size() + this.pinterestFeeds.size() + this.youtubeFeeds.size();
            
            this.updateFeedCount(feedCount);
            // The count text, its label and the progress bar become visible only now, once a real
            // count has been set.
            totalFeedsTv.setVisibility(View.VISIBLE);
            numberOfFeedsTv.setVisibility(View.VISIBLE);
            totalFeedProgress.setVisibility(View.VISIBLE);
            
            // Rows are appended in list order without clearing the container first. At load time
            // each kind gets its own edit and delete listener classes, which forward to
            // OpenAddFeedListener and DeleteFeedClickListener with a fixed type string.
            int loopCount = this.twitterFeeds.size();
            int i;
            for(i = 0; i < loopCount; i++) {
        		TwitterFeed currentFeed = this.twitterFeeds.get(i);
        		int id = currentFeed.id;
        		String response = currentFeed.json;
        		OnClickListener openEditFeed = new AddTwitterFeedListener(id, response);
        		OnClickListener deleteFeed = new DeleteTwitterFeedListener(id);
        		RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
        		twitterList.addView(row);
            }    
            
            loopCount = this.instagramFeeds.size();
            for(i = 0; i < loopCount; i++) {
				InstagramFeed currentFeed = this.instagramFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddInstagramFeedListener(id, response);
				OnClickListener deleteFeed = new DeleteInstagramFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				instagramList.addView(row);
			}
            
            loopCount = this.youtubeFeeds.size();
            for(i = 0; i < loopCount; i++) {
				YoutubeFeed currentFeed = this.youtubeFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddYoutubeFeedListener(id, response);
				OnClickListener deleteFeed = new DeleteYoutubeFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				youtubeList.addView(row);
			}
            
            // Tumblr rows come from the rss endpoint and were split off during the load by their
            // URL.
            loopCount = this.tumblrFeeds.size();
            for(i = 0; i < loopCount; i++) {
				TumblrFeed currentFeed = this.tumblrFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddTumblrFeedListener(id, response);
				OnClickListener deleteFeed = new DeleteTumblrFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				tumblrList.addView(row);
			}
            
            // Only rss-endpoint entries whose URL lacks the Tumblr marker end up in this list.
            loopCount = this.rssFeeds.size();
            for(i = 0; i < loopCount; i++) {
				RssFeed currentFeed = this.rssFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddRssFeedListener(id, response);
				OnClickListener deleteFeed = new DeleteRssFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				rssList.addView(row);
			}
            
            loopCount = this.pinterestFeeds.size();
            for(i = 0; i < loopCount; i++) {
				PinterestFeed currentFeed = this.pinterestFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddPinterestFeedListener(id, response);
				OnClickListener deleteFeed = new DeletePinterestFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				pinterestList.addView(row);
			}
            
            loopCount = this.stocktwitsFeeds.size();
            for(i = 0; i < loopCount; i++) {
				StocktwitsFeed currentFeed = this.stocktwitsFeeds.get(i);
				int id = currentFeed.id;
				String response = currentFeed.json;
				OnClickListener openEditFeed = new AddStocktwitsFeedListener(id, response);
				OnClickListener deleteFeed = new DeleteStocktwitsFeedListener(id);
				RelativeLayout row = this.buildFeedRow(currentFeed, openEditFeed, deleteFeed);
				stocktwitsList.addView(row);
			}
            
            // The dialog is closed only after every row is built, so it covers the screen while
            // the rows are added.
            loadingDialog.cancel();
            
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // Checked on the UI thread before any download. When offline, the alert is shown and
            // the dialog is closed here, and cancel(true) asks the task to stop.
            if (!MyApp.isConnected()) {
                Crouton.makeText(activity, activity.getString(R.string.connection_problem), RMStyle.ALERT).show();
                loadingDialog.cancel();
                this.cancel(true);
            } else {
                loadingDialog.show();
            }
        }
        
        

        private Void loadFeeds() {
            // Fresh lists on every run, so a second run does not add to the items of the first.
            this.twitterFeeds = new ArrayList<TwitterFeed>();
            this.instagramFeeds = new ArrayList<InstagramFeed>();
            this.tumblrFeeds = new ArrayList<TumblrFeed>();
            this.rssFeeds = new ArrayList<RssFeed>();
            this.pinterestFeeds = new ArrayList<PinterestFeed>();
            this.stocktwitsFeeds = new ArrayList<StocktwitsFeed>();
            this.youtubeFeeds = new ArrayList<YoutubeFeed>();
            //Twitter
            try {

                // Without a feed id, the overload returns the collection endpoint, and the site is
                // chosen by the site_id query parameter; for example, siteId 7 appends
                // "?site_id=7".
                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("twitter");
                url += "?site_id=" + Integer.toString(siteId);

                // Every kind uses the same cache name, the same arguments and the current session
                // id. The response is parsed as a JSON array of feed objects.
                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                // Each kind sits in its own try block, so a failure in one kind still lets the
                // following kinds load. Items are added one at a time: if the third Twitter object
                // lacks "rating", the first two are kept and the rest of the array is skipped once
                // the JSONException is logged.
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
					TwitterFeed tw = new TwitterFeed();
                    // Twitter reads screen_name, id, rating and profile_image_url; a missing key
                    // throws JSONException and ends this kind's loop.
                    tw.name = curr.getString("screen_name");
                    tw.json = curr.toString();
                    tw.id = curr.getInt("id");
                    tw.rating = curr.getInt("rating");
                    tw.profileImageUrl = curr.getString("profile_image_url");
                    
                    this.twitterFeeds.add(tw);
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }
            //Instagram
            try {

                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("instagram");
                url += "?site_id=" + Integer.toString(siteId);

                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
					InstagramFeed insta = new InstagramFeed(); 
                    insta.json = curr.toString();
                    // Instagram shows "name" and also requires instagram_id as an integer.
                    insta.name = curr.getString("name");
                    insta.id = curr.getInt("id");
                    insta.rating = curr.getInt("rating");
                    insta.instagramId = curr.getInt("instagram_id");
                    
                    this.instagramFeeds.add(insta);
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }
            //YOUTUBE
            try {

                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("youtube");
                url += "?site_id=" + Integer.toString(siteId);

                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
                	YoutubeFeed yt = new YoutubeFeed();
                    yt.json = curr.toString();
                    // YouTube rows are labelled with the saved search "query", and no rating is
                    // read for them.
                    yt.name = curr.getString("query");
                    yt.id = curr.getInt("id");
                    
                    this.youtubeFeeds.add(yt);
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }
            
            //RSS and TUMBLR
            try {

            	// An entry from the rss endpoint counts as Tumblr when its url contains this
            	// substring anywhere; every other entry becomes a plain RSS item.
            	String tumblr_url = "tumblr.com/rss";
                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("rss");
                url += "?site_id=" + Integer.toString(siteId);

                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
                	String url_in = curr.getString("url");
					if(url_in.contains(tumblr_url)) {
						TumblrFeed ts = new TumblrFeed();
	                    ts.json = curr.toString();
	                    ts.name = curr.getString("url");
	                    ts.id = curr.getInt("id");
	                    
	                    this.tumblrFeeds.add(ts);
					} else {
						RssFeed rs = new RssFeed();
	                    rs.json = curr.toString();
	                    rs.name = curr.getString("url");
	                    rs.id = curr.getInt("id");
	                    
	                    this.rssFeeds.add(rs);

					}
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }
            
            //PINTEREST
            try {

                // Pinterest and StockTwits read only name and id.
                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("pinterest");
                url += "?site_id=" + Integer.toString(siteId);

                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
                	PinterestFeed pf = new PinterestFeed();
                    pf.json = curr.toString();
                    pf.name = curr.getString("name");
                    pf.id = curr.getInt("id");

                    this.pinterestFeeds.add(pf);
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }
            
            //STOCKTWITS
            try {

                String url = ContentandFeedsFragment.getContentAndFeedEndpoint("stocktwits");
                url += "?site_id=" + Integer.toString(siteId);

                String response = CachedStringDownload.getStringFromUrl(
                        url, "jsoncaches", 3600000L,
                        true, RebelUserInfo.getSessionId());
                
                JSONArray all = new JSONArray(response);
                int size = all.length();
                int i;
                
                for(i = 0; i < size; i++) {
                	JSONObject curr = all.getJSONObject(i);
                	StocktwitsFeed stf = new StocktwitsFeed();
                    stf.json = curr.toString();
                    stf.name = curr.getString("name");
                    stf.id = curr.getInt("id");

                    this.stocktwitsFeeds.add(stf);
                }
            } catch (AuthException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (ConnectionException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
            } catch (NullPointerException e) {
                this.connectionFailed = true;
            }

            return null;
        }
        
        /**
         * Replaces the __number_feeds__ placeholder in the numberOfFeeds string with the count, so
         * the text can follow feedCount through adds and deletes.
         */
        final void updateFeedCount(int count) {
            //In case something was added or deleted
            //and we haven't reloaded the avail feeds.
        	numberOfFeedsTv.setText(
             		   getResources().getString(R.string.numberOfFeeds).replace("__number_feeds__", 
             				  Integer.toString(count)));
             // Integer arithmetic, four points per feed: 3 feeds give 300/25 = 12, 5 give 20, and
             // 25 give 100.
             totalFeedProgress.setProgress(count * 100 / 25);
        }

        /**
         * Builds one row: the kind's icon on the left, the feed name to its right, and the edit
         * and delete buttons on the right. The row is tagged with the feed id as a string under
         * viewtag_layout_feed, which onActivityResult matches after an edit. The icon's view id is
         * the feed id, which DeleteFeedTask uses to find the row. A null listener leaves its
         * button without a click handler.
         */
        private RelativeLayout buildFeedRow(FeedItem feed, OnClickListener editFeed, OnClickListener deleteFeed) {
        	// Converts dp to pixels for the current screen density, and the cast drops the
        	// fraction; for example, 5dp at density 1.5 is 7.5 and becomes 7.
        	int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        	int px10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()); 
			int px30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
			int px140 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
			
			RelativeLayout layout = new RelativeLayout(activity);
			layout.setTag(R.string.viewtag_layout_feed, String.valueOf(feed.id));

			//Padding for each row
			layout.setPadding(0, px5, 0, px5);
			
			//Icon
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(px30, px30);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			ImageView icon = new ImageView(activity);
			icon.setImageResource(feed.icon);
			// The same id also serves as the anchor for the name's RIGHT_OF rule below.
			icon.setId(feed.id);
			layout.addView(icon, iconParams);
			
			//Feed name
			RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			nameParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
			nameParams.setMargins(px10, 0, 0, 0);
			
			TextView feedName = new TextView(activity);
			
			//strip http(s):// and www. from the name, shown on a single faded line
			feed.name = feed.name.replaceAll("^http(s)?://(www\\.)?", "");
			feedName.setSingleLine(true);
			feedName.setText(feed.name);
			feedName.setWidth(px140);
			feedName.setHorizontalFadingEdgeEnabled(true);
			
			layout.addView(feedName, nameParams);
			
			//Buttons
			LinearLayout.LayoutParams btn_left = 
					new LinearLayout.LayoutParams(LayoutParams.
							WRAP_CONTENT, px30);
			btn_left.setMargins(0, 0, px5, 0);
			
			LinearLayout.LayoutParams btn_right = 
					new LinearLayout.LayoutParams(LayoutParams.
							WRAP_CONTENT, px30);
			btn_right.setMargins(0, 0, 0, 0);
			
			//Layout for buttons
			LinearLayout buttons = new LinearLayout(activity);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			
			//Edit Button
			Button ed_btn = (Button) getActivity().getLayoutInflater().
					inflate(R.layout.helper_btn_slim_gray, null);
			ed_btn.setText(getResources().getString(R.string.edit));
			// Only the edit button carries this tag. After an edit, onActivityResult finds the
			// button by its text, which comes from the same edit string resource as the text set
			// here.
			ed_btn.setTag(R.string.viewtag_layout_feed, "btn_edit");
			buttons.addView(ed_btn, btn_left);
			
			//Delete Button
			Button del_button = (Button) getActivity().getLayoutInflater().
					inflate(R.layout.helper_btn_slim_gray, null);
			del_button.setText(getResources().getString(R.string.del));
			buttons.addView(del_button, btn_right);
			
			RelativeLayout.LayoutParams buttons_layout =
	                new RelativeLayout.LayoutParams(
	                        LayoutParams.WRAP_CONTENT,
	                        px30);
			buttons_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(buttons, buttons_layout);
			
			if(editFeed != null) ed_btn.setOnClickListener(editFeed);
			if(deleteFeed != null) del_button.setOnClickListener(deleteFeed);
			
			return layout;
		}
    }

	@Override
	public void onClick(View v) {
		// Each add button id maps to a type string, and any other id leaves the empty string, so
		// no activity starts. AddFeed receives the type and site_id and runs under request code 1,
		// which onActivityResult treats as an add.
		int id = v.getId();
		String fType = "";
		switch(id) {
		case R.id.addTwitter:
			fType = "twitter";
			break;
		case R.id.addInstagram:
			fType = "instagram";
			break;
		case R.id.addYoutube:
			fType = "youtube";
			break;
		case R.id.addTumblr:
			fType = "tumblr";
			break;
		case R.id.addRss:
			fType = "rss";
			break;
		case R.id.addPinterest:
			fType = "pinterest";
			break;
		case R.id.addStockTwits:
			fType = "stocktwits";
			break;
		}
		if(!fType.equals("")) {
			Intent addFeedActivity = new Intent(getActivity(), AddFeed.class);
			addFeedActivity.putExtra("type", fType);
			addFeedActivity.putExtra("site_id", siteId);
			startActivityForResult(addFeedActivity, 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_DO_NOTHING ends handling before the request code is even examined.
		if(resultCode == AddFeed.RESULT_DO_NOTHING) {

		} else {
			// Request 1 is an add started from onClick, request 3 an edit started from a row's
			// edit button. AddFeed.RESULT_ERROR shows an error, and any other non-OK result shows
			// nothing.
			if(requestCode == 1) {
				if(resultCode == Activity.RESULT_OK) {
					// Both extras are read unchecked: type picks the kind, and result must hold
					// the new feed's JSON object.
					String feedType = data.getStringExtra("type");
					String response = data.getStringExtra("result");
					try {
						JSONObject newFeed = new JSONObject(response);
						FeedItem type = null;
                		
						// An unknown type leaves type null, so no row is added and the count does
						// not change, but the confirmation further down still appears.
						if(feedType.equals("twitter")) {
							type = new TwitterFeed();
						} else if (feedType.equals("instagram")) {
							type = new InstagramFeed();
						} else if (feedType.equals("rss")) {
							type = new RssFeed();
						} else if (feedType.equals("pinterest")) {
							type = new PinterestFeed();
						} else if (feedType.equals("tumblr")) {
							type = new TumblrFeed();
						} else if (feedType.equals("stocktwits")) {
							type = new StocktwitsFeed();
						} else if (feedType.equals("youtube")) {
							type = new YoutubeFeed();
						}
                		
						if(type != null) {
							type.id = newFeed.getInt("id");
                		
							// The label key differs by kind: screen_name for Twitter, query for
							// YouTube, and name for all others, RSS and Tumblr included.
							if(feedType.equals("twitter")) {
								type.name = newFeed.getString("screen_name");
							} else if (feedType.equals("youtube")){
								type.name = newFeed.getString("query");
							} else {
								type.name = newFeed.getString("name");
							}
                		
							// The row's edit listener keeps this result JSON, so a later edit
							// opens with the data that AddFeed returned.
							type.json = response;
							int id = type.id;
							String re = type.json;
	                		// Rows added here use OpenAddFeedListener and DeleteFeedClickListener
	                		// directly with the type string, instead of the per-kind wrappers used
	                		// at load time; both routes start the same edit and delete flows.
	                		OnClickListener openEditFeed = new OpenAddFeedListener(id, feedType, re);
	                		OnClickListener deleteFeed = new DeleteFeedClickListener(feedType, id);
	                		RelativeLayout row = feedLoader.buildFeedRow(type, openEditFeed, deleteFeed);
                			// The count rises before the row is placed. With 6 feeds loaded, one
                			// add shows 7 and sets the bar to 28.
                			feedCount++;
                			feedLoader.updateFeedCount(feedCount);
        	                
        	                // The item joins the fragment's list for its kind so that
        	                // DeleteFeedTask can later find it by id.
        	                if(feedType.equals("twitter")) {
								twitterFeeds.add((TwitterFeed)type);
								twitterList.addView(row);
							} else if (feedType.equals("instagram")) {
								instagramFeeds.add((InstagramFeed)type);
								instagramList.addView(row);
							} else if (feedType.equals("rss")) {
								rssFeeds.add((RssFeed)type);
								rssList.addView(row);
							} else if (feedType.equals("pinterest")) {
								pinterestFeeds.add((PinterestFeed)type);
								pinterestList.addView(row);
							} else if (feedType.equals("tumblr")) {
								tumblrFeeds.add((TumblrFeed)type);
								tumblrList.addView(row);
							} else if (feedType.equals("stocktwits")) {
								stocktwitsFeeds.add((StocktwitsFeed)type);
								stocktwitsList.addView(row);
							} else if (feedType.equals("youtube")) {
								youtubeFeeds.add((YoutubeFeed)type);
								youtubeList.addView(row);
							}
						}

					} catch (JSONException m) {
						Crashlytics.log(m.getMessage());
					}
					// Placed after the try block, so it is shown even when the result fails to
					// parse.
					Crouton.makeText(activity, "Feed added", RMStyle.CONFIRM).show();
				} else {
					if(resultCode == AddFeed.RESULT_ERROR) {
						Crouton.makeText(activity, "Error adding the feed, remember whitespace is not allowed.", RMStyle.ALERT).show();
					}
		        }
			} else if(requestCode == 3) {
				if(resultCode == Activity.RESULT_OK) {
					Crouton.makeText(activity, "Feed edited", RMStyle.CONFIRM).show();
					String feedType = data.getStringExtra("type");
                	String response = data.getStringExtra("result");
                	try {
                		JSONObject full = new JSONObject(response);
                		// The edited feed is found by its id, not by its position in the list.
                		int editedId = full.getInt("id");
                		// Only the container of the returned kind is searched, so a feed of
                		// another kind with the same id is left alone.
                		LinearLayout feedList = null;
                		if(feedType.equals("twitter")) {
							feedList = twitterList;
						} else if (feedType.equals("instagram")) {
							feedList = instagramList;
						} else if (feedType.equals("rss")) {
							feedList = rssList;
						} else if (feedType.equals("pinterest")) {
							feedList = pinterestList;
						} else if (feedType.equals("tumblr")) {
							feedList = tumblrList;
						} else if (feedType.equals("stocktwits")) {
							feedList = stocktwitsList;
						} else if (feedType.equals("youtube")) {
							feedList = youtubeList;
						}
                		int loopCount = feedList.getChildCount();
                		String editString = getResources().getString(R.string.edit);
                		
                		for(int i = 0; i < loopCount; i++) {
                			RelativeLayout currentRLayout = (RelativeLayout) feedList.getChildAt(i);
                			// Rows were tagged with String.valueOf(feed id) in buildFeedRow, so
                			// this compares a string with a string; id 42 matches the tag "42".
                			String tagName = String.valueOf(editedId);
                			Object layoutTag = currentRLayout.getTag(R.string.viewtag_layout_feed);
                			
                			if(layoutTag.equals(tagName)) {
                				// Inside the matched row, only the LinearLayout that holds the
                				// buttons passes the class check, since the row's other children
                				// are an ImageView and a TextView.
                				int currentElementCount = currentRLayout.getChildCount();
                        		for(int j = 0; j < currentElementCount; j++) {
                        			View currentRChild = currentRLayout.getChildAt(j);
                        			
                        			Class<LinearLayout> llClass = LinearLayout.class;
                        			Class<?> candidateRCClass = currentRChild.getClass();
                        			
                        			if(llClass.isAssignableFrom(candidateRCClass)) {
                        				LinearLayout currentButtonsL = (LinearLayout) currentRChild;
                        				int currentBtnsLCount = currentButtonsL.getChildCount();
                        				for(int l = 0; l < currentBtnsLCount; l++) {
                        					View currentBtnsLChild = currentButtonsL.getChildAt(l);
                        					
                        					Class<Button> btnClass = Button.class;
                                			Class<?> candidateBLChClass = currentBtnsLChild.getClass();
                        					
                                			if(btnClass.isAssignableFrom(candidateBLChClass)) {
                                				Button candidateBtn = (Button) currentBtnsLChild;
                                				CharSequence btnTxt = candidateBtn.getText();
                                				// The edit button is told apart from delete by its
                                				// text, compared with the edit string resource. Only
                                				// its listener is replaced, by one that carries the
                                				// new JSON; the row's name text stays as it was.
                                				if(btnTxt.equals(editString)) {
                                					int id = full.getInt("id");
                                					OnClickListener editFeed = new OpenAddFeedForResultListener(id, feedType, response);
                                					candidateBtn.setOnClickListener(editFeed);
                                					// This break leaves only the innermost loop over
                                					// buttons; the outer loops keep scanning.
                                					break;
                                				}
                                			}
                        				}
                        			}
                        		}
                			}
                		}

                	} catch (JSONException f) {
						Crashlytics.log(f.getMessage());
                	}
				} else {
		            if(resultCode == AddFeed.RESULT_ERROR) {
						Crouton.makeText(activity, "Error editing the feed.", RMStyle.ALERT).show();
		            }
		        }
			}
		}
	}

	/**
	 * Maps a feed type to its collection endpoint and, for a positive feedId, appends the id to
	 * address a single feed; ("pinterest", 42) gives the Pinterest endpoint followed by "42".
	 * Tumblr and RSS share one endpoint. An unknown type starts from the empty string, so with a
	 * feedId of 0 or below the result is empty.
	 */
	public static String getContentAndFeedEndpoint(String api, int feedId) {

    	String url = "";
        if (api.equals("twitter"))
            url += "https://www.publisher.example/core/feeds/social/accounts/twitter_user/";
        else if (api.equals("instagram"))
            url += "https://www.publisher.example/core/feeds/site/instagram/";
        else if (api.equals("rss"))
            url += "https://www.publisher.example/core/feeds/site/rss/";
        else if (api.equals("pinterest"))
            url += "https://www.publisher.example/core/feeds/site/pinterest/";
        else if (api.equals("tumblr"))
            url += "https://www.publisher.example/core/feeds/site/rss/";
        else if (api.equals("stocktwits"))
            url += "https://www.publisher.example/core/feeds/site/stocktwits/";
        else if (api.equals("youtube"))
            url += "https://www.publisher.example/core/feeds/site/youtube/";

        // Zero and negative ids, including the -1 from the one-argument overload, leave the
        // collection URL unchanged.
        if(feedId > 0) {
        	url += String.valueOf(feedId);
        }

        return url;
	}
	
	/**
	 * Used by the load, where -1 yields the collection endpoint that takes the ?site_id=
	 * parameter.
	 */
	public static String getContentAndFeedEndpoint(String api) {
		return getContentAndFeedEndpoint(api, -1);
	}

    public static final int CONTENT_REMOVE = 2;

    /**
     * Only opens the confirmation dialog; the request itself is sent later by
     * DeleteFeedConfirmListener. Each click adds a new dialog fragment under the same fixed tag.
     */
    public final class DeleteFeedClickListener implements OnClickListener {
    	final String feedType;
    	final int id;
    	public DeleteFeedClickListener(String feedName, int feedId) {
    		this.feedType = feedName;
    		this.id = feedId;
    	}
		
		@Override
		public void onClick(View v) {
			DeleteFeedDialogFragment deleteFeed = new DeleteFeedDialogFragment(ContentandFeedsFragment.this, feedType, id);
    		deleteFeed.show(getFragmentManager(), "delete_feed_dialog_fragment");	
		}
	}
    
    /**
     * Starts AddFeed for an edit under request code 3, with the type, site_id, feed id and the
     * stored JSON as response. onActivityResult sets it on an edit button after an edit returns,
     * so the next edit starts from the updated JSON; its intent matches the one
     * OpenAddFeedListener builds.
     */
    public final class OpenAddFeedForResultListener implements OnClickListener {
        int id;
        String feedResponse;
        String type;
    	
    	public OpenAddFeedForResultListener(int feedId, String feedType, String feedInfo) {
    		this.id = feedId;
    		this.type = feedType;
    		this.feedResponse = feedInfo;
    	}

		@Override
		public void onClick(View v) {
			Intent addFeedActivity = new Intent(activity, AddFeed.class);
			addFeedActivity.putExtra("type", type);
			addFeedActivity.putExtra("site_id", siteId);
			addFeedActivity.putExtra("id", id);
			addFeedActivity.putExtra("response", feedResponse);
			startActivityForResult(addFeedActivity, 3);
		}

    }
    
    /**
     * Starts the edit intent under request code 3. Every edit button built in buildFeedRow reaches
     * this class, either directly or through one of the per-kind wrappers below.
     */
    public final class OpenAddFeedListener implements OnClickListener {
    	int id;
    	String type;
    	String feedResponse;
    	
		public OpenAddFeedListener(int feedId, String feedType, String feedInfo) {
			this.id = feedId;
			this.type = feedType;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			Intent addFeedActivity = new Intent(activity, AddFeed.class);
			addFeedActivity.putExtra("type", type);
			addFeedActivity.putExtra("site_id", siteId);
			addFeedActivity.putExtra("id", id);
			addFeedActivity.putExtra("response", feedResponse);
			startActivityForResult(addFeedActivity, 3);
		}
    	
    }
    
    /**
     * Fixes the type to "twitter" and forwards the click to a fresh OpenAddFeedListener, so rows
     * built at load time start the same edit intent as rows added later.
     */
    public final class AddTwitterFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddTwitterFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "twitter", feedResponse)).onClick(v);
		}
    	
    }
     
    /**
     * Same forwarding as the Twitter wrapper, with the type "instagram".
     */
    public final class AddInstagramFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddInstagramFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "instagram", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter wrapper, with the type "youtube".
     */
    public final class AddYoutubeFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddYoutubeFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "youtube", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Forwards with the type "tumblr", which is the type AddFeed receives even though Tumblr and
     * RSS share one server endpoint.
     */
    public final class AddTumblrFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddTumblrFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "tumblr", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter wrapper, with the type "rss".
     */
    public final class AddRssFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddRssFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "rss", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter wrapper, with the type "pinterest".
     */
    public final class AddPinterestFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddPinterestFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "pinterest", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter wrapper, with the type "stocktwits".
     */
    public final class AddStocktwitsFeedListener implements OnClickListener {
    	int id;
    	String feedResponse;
    	
		public AddStocktwitsFeedListener(int feedId, String feedInfo) {
			this.id = feedId;
			this.feedResponse = feedInfo;
		}

		@Override
		public void onClick(View v) {
			((OnClickListener) new OpenAddFeedListener(id, "stocktwits", feedResponse)).onClick(v);
		}
    	
    }
    
    /**
     * Holds the type and id of the feed to delete, plus the owning fragment, which its inner
     * listener classes need as their outer instance.
     */
    @SuppressLint("ValidFragment")
    public static class DeleteFeedDialogFragment extends DialogFragment{
    	
    	final String feedType;
    	final int feedId;
    	final ContentandFeedsFragment fragment;
    	
    	// Static, as the support FragmentManager only shows public static fragment classes.
    	public DeleteFeedDialogFragment(ContentandFeedsFragment fragment, String feedType, int feedId){
    		this.fragment = fragment;
    		this.feedType = feedType;
    		this.feedId = feedId;
    	}

    	@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
            // Tapping outside the dialog closes it without deleting anything.
            this.getDialog().setCanceledOnTouchOutside(true);
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    	
    	@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
	        // fragment.new creates both listeners as inner instances of the owning
	        // ContentandFeedsFragment, so the confirm path starts a DeleteFeedTask that updates
	        // that fragment's lists and views.
	        builder.setMessage("Delete feed?")
	               .setPositiveButton("Delete", fragment.new DeleteFeedConfirmListener(this))
	               .setNegativeButton("Cancel", fragment.new DeleteFeedCancelListener(this));
	        // Create the AlertDialog object and return it
	        return builder.create();
    	}

    }
    
    /**
     * Fixes the type to "twitter" and forwards the click to a fresh DeleteFeedClickListener, which
     * opens the confirmation dialog.
     */
    public final class DeleteTwitterFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteTwitterFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("twitter", id)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter delete wrapper, with the type "instagram".
     */
    public final class DeleteInstagramFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteInstagramFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("instagram", id)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter delete wrapper, with the type "youtube".
     */
    public final class DeleteYoutubeFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteYoutubeFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("youtube", id)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter delete wrapper, with the type "rss".
     */
    public final class DeleteRssFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteRssFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("rss", id)).onClick(v);
		}
    	
    }
    
    /**
     * Forwards with the type "tumblr"; DeleteFeedTask therefore looks in the Tumblr list, while
     * the request goes to the shared RSS endpoint.
     */
    public final class DeleteTumblrFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteTumblrFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("tumblr", id)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter delete wrapper, with the type "pinterest".
     */
    public final class DeletePinterestFeedListener implements OnClickListener {
    	int id;
    	
		public DeletePinterestFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("pinterest", id)).onClick(v);
		}
    	
    }
    
    /**
     * Same forwarding as the Twitter delete wrapper, with the type "stocktwits".
     */
    public final class DeleteStocktwitsFeedListener implements OnClickListener {
    	int id;
    	
		public DeleteStocktwitsFeedListener (int feedId) {
			this.id = feedId;
		}
		
		@Override
		public void onClick(View v) {
			((OnClickListener) new DeleteFeedClickListener("stocktwits", id)).onClick(v);
		}
    	
    }
    
    // DELETE LISTENERS
    
    
    public final class DeleteFeedConfirmListener implements DialogInterface.OnClickListener {
    	
        /**
         * This is the dialog fragment, not the DialogInterface passed to onClick, and it carries
         * the feed type and id.
         */
        final DialogFragment dialog;

        public DeleteFeedConfirmListener(DialogFragment dialog){
            this.dialog = dialog;
        }
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		// The listener is created in DeleteFeedDialogFragment.onCreateDialog, which is why
    		// this cast holds.
    		DeleteFeedDialogFragment delete = (DeleteFeedDialogFragment) this.dialog;
    		// One task per confirmation, started with execute(); its result is applied in
    		// onPostExecute.
    		new DeleteFeedTask(delete.feedType, delete.feedId).execute();
        }
    }
    
    public final class DeleteFeedCancelListener implements DialogInterface.OnClickListener {
    	final DialogFragment dialog;
    	
        
        public DeleteFeedCancelListener(DialogFragment dialog){
            this.dialog = dialog;
        }
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		// Closes the dialog without touching the feed.
    		this.dialog.dismiss();
        }
    }

    /**
     * Deletes one feed on the server and then mirrors the change in the fragment's list, its rows
     * and the count.
     */
    final class DeleteFeedTask extends AsyncTask<Void, Void, Boolean> {
    	
    	final String feedType;
    	final int feedId;
    	public DeleteFeedTask(String feedType, int feedId){
    		this.feedType = feedType;
    		this.feedId = feedId;
    	}
		@Override
		protected final Boolean doInBackground(Void... arg0) {
			// A known type and a positive id give the single-feed URL; the empty-string check
			// skips the request for an unknown type with a non-positive id.
			String url = getContentAndFeedEndpoint(feedType, feedId);
			HttpResponse result;
			
			if (url.compareTo("") != 0) {
				result = SimpleRequest.DELETE(url);
				
				if (result != null) {
					// Only a 200 status counts as success; a null response or any other status
					// returns false, and then the error message is shown.
					if (result.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						return true;
					}
				}
			}
			return false;
		}
		
		@Override
		protected final void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				//remove it from Local View
				ArrayList<?> feedList = new ArrayList<FeedItem>();
				if(this.feedType.equals("twitter")) {
					feedList = twitterFeeds;
				} else if (this.feedType.equals("instagram")) {
					feedList = instagramFeeds;
				} else if (this.feedType.equals("rss")) {
					feedList = rssFeeds;
				} else if (this.feedType.equals("pinterest")) {
					feedList = pinterestFeeds;
				} else if (this.feedType.equals("tumblr")) {
					feedList = tumblrFeeds;
				} else if (this.feedType.equals("stocktwits")) {
					feedList = stocktwitsFeeds;
				} else if (this.feedType.equals("youtube")) {
					feedList = youtubeFeeds;
				}
				// The remove inside this for-each is followed at once by break, so the iterator is
				// not advanced after the list changes.
				for(FeedItem i : (ArrayList<FeedItem>) feedList) {
					if(i.id == this.feedId) {
						feedList.remove(i);
						// the feed icon carries the feed id; clear the row holding it
						((ViewGroup) getActivity().findViewById(i.id).getParent()).removeAllViews();
						// Only the row's children were removed, so the emptied RelativeLayout
						// stays in its container. The count drops by one: 7 feeds become 6, and
						// the bar moves from 28 to 24.
						feedCount--;
						feedLoader.updateFeedCount(feedCount);
						break;
					}
				}
				Crouton.makeText(activity, "Feed deleted", RMStyle.CONFIRM).show();
				
			} else {
				Crouton.makeText(activity, "Error deleting feed", RMStyle.ALERT).show();
			}
		}
    }

	

}
