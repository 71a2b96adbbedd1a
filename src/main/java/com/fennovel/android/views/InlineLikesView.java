/*
 * Shows a post's likes as a count line and up to MAX_SHOWN_LIKERS rows of liker logo, linked name
 * and follow button, built from a map of site id key to raw site map. Follow state comes from the
 * static followedSites list, which loadFollowedSites fills from memory, from the disk cache read
 * on a background thread, or from the server, and showFollowStates then paints each button found
 * by its string tag. toggleFollow and setFollowing change that state at once, rewrite the cached
 * ids, and roll back if the request fails.
 */
package com.fennovel.android.views;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.FollowsResponse;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.DisplayUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The likes of a post: a count, then a row for each of the first likers with its logo, its name
 * (both open the site) and a follow toggle. Which sites the user follows is cached on disk for
 * FOLLOWS_MAX_AGE_MS and shared by all instances.
 */
public class InlineLikesView extends LinearLayout {

    private static final int MAX_SHOWN_LIKERS = 3;
    /**
     * Ten minutes, i.e. 600000 ms.
     */
    private static final long FOLLOWS_MAX_AGE_MS = 10 * 60 * 1000;
    /**
     * Disk cache keys: one for the followed ids, one for the time they were stored.
     */
    private static final String CACHE_KEY_FOLLOWS = "user_follows_inline_likes";
    private static final String CACHE_KEY_FOLLOWS_TIME = "user_follows_inline_likes_time";

    /**
     * Ids of the sites the user follows, null until loaded.
     */
    private static ArrayList<Integer> followedSites;

    final Context context;
    /**
     * The likers of the current post by site id key, as the likes map has them.
     */
    final HashMap<String, SiteInfo> siteInfoMap = new HashMap<String, SiteInfo>();
    private final SiteServices siteServices;
    private final Picasso picasso;

    /**
     * One liker. The likes map holds the site as a raw map; name and logo are read from it.
     */
    static class SiteInfo {
        int site_id;
        String name;
        String logo;
        boolean following;

        /**
         * The key must be a decimal site id or parseInt throws; the name prefers "title" and falls
         * back to "name", e.g. a map with only name "x" gives "x". following starts false.
         */
        SiteInfo(String key, Map site) {
            site_id = Integer.parseInt(key);
            if (site != null) {
                Object title = site.get("title");
                name = title != null ? title.toString() : (site.get("name") != null ? site.get("name").toString() : null);
                logo = site.get("logo") != null ? site.get("logo").toString() : null;
            }
        }
    }

    public InlineLikesView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        picasso = PicassoUtils.with(context);
        if (WhiteLabelHelper.isWhiteLabel(context)) {
            siteServices = BootstrapWhitelabelAdapter.getRestAdapter().create(SiteServices.class);
        } else {
            siteServices = RebelfitAdapter.getRestAdapter().create(SiteServices.class);
        }
    }

    /**
     * Shows the likes, keyed by liker site id. Likers the map holds no site for are only counted.
     */
    public void init(LinkedHashMap<String, LinkedHashMap> likes) {
        removeAllViews();
        siteInfoMap.clear();

        TextView countView = new TextView(context);
        // Every entry is counted, shown or not; a count of 1 picks the singular string.
        int count = likes.size();
        countView.setText(count + " " + context.getString(count == 1 ? R.string.like_singular : R.string.like_plural));
        addView(countView);

        int shown = 0;
        for (Map.Entry<String, LinkedHashMap> like : likes.entrySet()) {
            SiteInfo info = new SiteInfo(like.getKey(), like.getValue());
            siteInfoMap.put(like.getKey(), info);
            // Rows go to the first three named likers in the map's insertion order; unnamed ones
            // are kept only in siteInfoMap.
            if (shown < MAX_SHOWN_LIKERS && !Utils.isEmpty(info.name)) {
                addView(createLikerRow(like.getKey(), info));
                shown++;
            }
        }
        setVisibility(VISIBLE);
        // Runs after the rows exist, since painting finds the buttons by tag.
        loadFollowedSites();
    }

    public void hide() {
        removeAllViews();
        siteInfoMap.clear();
        setVisibility(GONE);
    }

    private View createLikerRow(String key, SiteInfo info) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        int logoSize = DisplayUtils.dpToPx(context, 32);
        ImageView logoView = new ImageView(context);
        // The Integer site id tag is what the logo click listener reads; being an Integer, it
        // never matches the String key searched for by findViewWithTag.
        logoView.setTag(Integer.valueOf(info.site_id));
        logoView.setOnClickListener(new InlineLikesSiteClickListener(this));
        if (!Utils.isEmpty(info.logo)) {
            picasso.load(info.logo).transform(new PicassoUtils().new CircleTransform()).into(logoView);
        }
        row.addView(logoView, new LayoutParams(logoSize, logoSize));

        TextView nameView = new TextView(context);
        SpannableString name = new SpannableString(info.name);
        name.setSpan(new SiteLinkSpan(this, key), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(name);
        // Needed for the clickable span on the name to receive taps.
        nameView.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = DisplayUtils.dpToPx(context, 8);
        nameView.setPadding(padding, 0, padding, 0);
        row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // The user's own site gets no follow button.
        if (info.site_id != RebelUserInfo.getUserSiteId()) {
            Button followButton = new Button(context);
            // The String key lets showFollowStates find this button again with findViewWithTag.
            followButton.setTag(key);
            followButton.setOnClickListener(new InlineLikesClickListener(this));
            row.addView(followButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Until follows are loaded the button shows the unfollowed state.
            showFollowState(followButton, info);
        }
        return row;
    }

    private void showFollowState(Button button, SiteInfo info) {
        button.setText(context.getString(info.following ? R.string.following : R.string.follow).toUpperCase());
        button.setTextColor(context.getResources().getColorStateList(
                info.following ? R.color.follow_text_selected : R.color.follow_text));
    }

    /**
     * Sets every liker's follow state from followedSites and shows it on its button.
     */
    private void showFollowStates() {
        for (Map.Entry<String, SiteInfo> entry : siteInfoMap.entrySet()) {
            SiteInfo info = entry.getValue();
            // While followedSites is null the current following values are kept.
            if (followedSites != null) {
                info.following = followedSites.contains(info.site_id);
            }
            // Likers without a row have no button and are skipped.
            View button = findViewWithTag(entry.getKey());
            if (button instanceof Button) {
                showFollowState((Button) button, info);
            }
        }
    }

    /**
     * Uses the followed sites already loaded, else reads the disk cache in the background, and
     * when that is missing or older than FOLLOWS_MAX_AGE_MS asks the server (logged-in users only).
     */
    private void loadFollowedSites() {
        // Loaded data is reused; a logged-out user gets no request, and every button keeps its
        // current state.
        if (followedSites != null || !RebelUserInfo.isUserLogged()) {
            showFollowStates();
            return;
        }
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                // Both cache reads run off the main thread; the stored objects are cast back to
                // their saved types.
                Long time = (Long) new InlineLikesTimeLoader(context).call();
                final ArrayList<Integer> cached = (ArrayList<Integer>) new InlineLikesCacheLoader(context).call();
                // Ids stored 4 minutes ago (240000 ms) are fresh; after 11 minutes, or when either
                // entry is missing, the server is asked.
                final boolean fresh = cached != null && time != null
                        && System.currentTimeMillis() - time < FOLLOWS_MAX_AGE_MS;
                // Posted back to the view's thread before touching state, views or the network
                // client.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (fresh) {
                            followedSites = cached;
                            showFollowStates();
                        } else {
                            siteServices.getSiteFollows(RebelUserInfo.getUserSiteId(), new FollowsLoadCallback());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the ids of the sites the user follows, in memory and on disk.
     */
    private class FollowsLoadCallback implements Callback<FollowsResponse> {
        @Override
        public void success(FollowsResponse response, Response raw) {
            // A null follows list gives an empty list, which still counts as loaded, so later
            // views send no request.
            final ArrayList<Integer> ids = new ArrayList<Integer>();
            if (response.follows != null) {
                for (FollowsResponse.Site site : response.follows) {
                    ids.add(site.siteId);
                }
            }
            followedSites = ids;
            showFollowStates();
            // The ids are written before the time, both on a background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ObjectDiskCacher.storeObject(ids, CACHE_KEY_FOLLOWS, context);
                    ObjectDiskCacher.storeObject(Long.valueOf(System.currentTimeMillis()), CACHE_KEY_FOLLOWS_TIME, context);
                }
            }).start();
        }

        @Override
        public void failure(RetrofitError error) {
            // followedSites stays null, so the next init tries to load again.
            Utils.Log("inline likes follows: " + error.getMessage());
        }
    }

    /**
     * Follows or unfollows the liker's site, showing the new state at once and turning it back
     * with an alert if the request fails.
     */
    void toggleFollow(final SiteInfo info) {
        final boolean follow = !info.following;
        // The button changes at once; the request only confirms it.
        setFollowing(info, follow);
        Callback<Response> callback = new Callback<Response>() {
            @Override
            public void success(Response response, Response raw) {
            }

            @Override
            public void failure(RetrofitError error) {
                // Restores the previous state; the context must be an Activity for the alert's
                // cast.
                setFollowing(info, !follow);
                Crouton.makeText((Activity) context,
                        follow ? R.string.error_following_site : R.string.error_unfollowing_site, Style.ALERT).show();
            }
        };
        if (follow) {
            siteServices.followSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.followInstance(info.site_id), callback);
        } else {
            siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.unfollowInstance(info.site_id), callback);
        }
    }

    private void setFollowing(SiteInfo info, boolean following) {
        // Remove then add keeps a site id from appearing twice; only the ids are rewritten, so the
        // cache age still dates from the last server load.
        if (followedSites != null) {
            followedSites.remove(Integer.valueOf(info.site_id));
            if (following) {
                followedSites.add(info.site_id);
            }
            // A copy goes to the background write, so later changes to followedSites do not reach
            // it mid-write.
            final ArrayList<Integer> ids = new ArrayList<Integer>(followedSites);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ObjectDiskCacher.storeObject(ids, CACHE_KEY_FOLLOWS, context);
                }
            }).start();
        }
        // Set even when follows are not loaded, where showFollowStates leaves it as set here.
        info.following = following;
        showFollowStates();
    }
}
