/*
 * Renders one site row of a follow list and lets the user follow or unfollow that site. setSource
 * fills in the title, the optional description, the avatar and the follow state read from the
 * fragment. toggleFollow flips that state at once and sends the request with a callback that can
 * undo it, while openSite logs an event and opens the site page. setSiteServices must be called
 * before any follow click, and setType picks the event label.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.FollowsResponse;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.FollowBaseFragment;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

public class FollowViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.site_avatar) ImageView siteAvatar;
    @InjectView(R.id.site_title) TextView siteTitle;
    @InjectView(R.id.site_description) TextView siteDescription;
    @InjectView(R.id.follow_button) Button followButton;

    /**
     * Shared with the callbacks, which send their events through it.
     */
    RMTracker tracker;

    /**
     * Set by setSource; the click handlers and the callbacks read it, so a row must be bound
     * before it is clicked.
     */
    FollowsResponse.Site site;
    Context context;

    private Picasso  picasso;
    private PicassoUtils  picassoUtils;

    private final FollowBaseFragment fragment;
    /**
     * Follow state shown on the button; it changes before the server replies.
     */
    private boolean followed;
    /**
     * 1 labels events as followers; any other value, including the default 0, labels them as
     * following.
     */
    private int relationType;
    private SiteServices siteServices;

    public FollowViewHolder(Context context, FollowBaseFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        this.context = context;
        ButterKnife.inject(this,view);
        RMFontUtils.setFont(context, itemView, FontVariants.CONTENT_FONT);
        picasso = PicassoUtils.with(context);
        picassoUtils = new PicassoUtils();
        tracker = RMTracker.getInstance();
    }

    public void setSource(FollowsResponse.Site site) {
        this.site = site;
        siteTitle.setText(site.title);
        // An empty aboutHtml hides the row with GONE, so a reused holder does not show the
        // previous site's text.
        if (!Utils.isEmpty(site.aboutHtml)) {
            siteDescription.setText(site.aboutHtml);
            siteDescription.setVisibility(View.VISIBLE);
        }
        else {
            siteDescription.setVisibility(View.GONE);
        }
        // The placeholder shows until the logo loads, and the image passes through CircleTransform
        // before it reaches siteAvatar.
        picasso.load(site.logo)
        .placeholder(R.drawable.empty_photo)
        .transform(picassoUtils.new CircleTransform())
        .into(siteAvatar);
        setFollowed(fragment.isSiteFollowed(site));
        followButton.setEnabled(true);
    }

    public void setSiteServices(SiteServices siteServices) {
        this.siteServices = siteServices;
    }

    @OnClick(R.id.follow_button)
    public void toggleFollow() {

        if (siteServices == null) {
            throw new IllegalStateException("need an user services to follow a user.");
        }

        // The button flips before the request so that the row responds at once;
        // UnfollowSiteCallback sets it back to followed on failure.
        if (followed) {
            int siteId = site.siteId;
            setFollowed(false);
            FollowSiteBody body = FollowSiteBody.unfollowInstance(siteId);
            siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), body , new UnfollowSiteCallback(this));
        }
        else {
            int siteId = site.siteId;
            setFollowed(true);
            FollowSiteBody body = FollowSiteBody.followInstance(siteId);
            siteServices.followSite(RebelUserInfo.getUserSiteId(),body, new FollowSiteCallback(this));
        }
    }

    @OnClick({R.id.site_avatar, R.id.site_title, R.id.site_description})
    public void openSite() {
        tracker.sendEvent("click_site", this.getRelationName(), "/community/" + site.name, null);
        ((ActionBarActivity) context).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Intent newRebelSiteIntent = new Intent(context , RebelSite.class );
        newRebelSiteIntent.setAction("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK");
        // The site id goes out as the site_id extra, together with the backstack view action.
        newRebelSiteIntent.putExtra("site_id", site.siteId);
        context.startActivity(newRebelSiteIntent);

    }

    final String getRelationName() {
        return relationType == 1 ? "followers" : "following";
    }

    public void setType(int type) {
        this.relationType = type;
    }

    /**
     * Keeps the flag, the button text and the selected state in step.
     */
    void setFollowed(boolean value) {
        this.followed = value;
        followButton.setText(followed ? R.string.following : R.string.follow);
        followButton.setSelected(followed);
    }

}
