/*
 * List row showing one WhoIsHere entry: name, optional description, round logo and a follow
 * button. The constructor inflates the layout, wires the clicks and starts hidden. Clicks on the
 * name or logo open the site, and the button toggles following. update fills every view from an
 * item and stores the ids that the click handlers later read back from view tags. setSiteServices
 * must be called before a follow click, since toggleFollow calls siteServices without a check.
 */
package com.fennovel.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.community.WhoIsHere;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class WhoIsHereItem extends RelativeLayout {

    /**
     * Name from the most recent follow toggle, stored before the request is sent.
     */
    String followName;
    /**
     * Host context; it is cast to Activity for Crouton and to ActionBarActivity in openSite, so
     * the row must be created from such an activity.
     */
    Context context;
    private TextView descriptionView;
    private TextView nameView;
    private ImageView logoView;
    private Button followButton;
    private Picasso picasso;
    /**
     * Injected through setSiteServices and used only in toggleFollow.
     */
    SiteServices siteServices;
    private LinearLayout linearLayout;
    private RelativeLayout contentLayout;

    public WhoIsHereItem(Context context) {
        super(context);
        this.context = context;
        picasso = PicassoUtils.with(this.context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout params are dropped; addView below
        // gives it default RelativeLayout params.
        View whoisHereItem = inflater.inflate(R.layout.whoishereitem, null);

        contentLayout = (RelativeLayout) whoisHereItem.findViewById(R.id.parentLayout);
        contentLayout.setVisibility(GONE);
        linearLayout = (LinearLayout) whoisHereItem.findViewById(R.id.linear_layout);

        logoView = (ImageView) whoisHereItem.findViewById(R.id.user_logo);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Long id set in update; the cast unboxes it to long for openSite.
                openSite((Long) v.getTag());
            }
        });

        nameView = (TextView) whoisHereItem.findViewById(R.id.user_name);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSite((Long) v.getTag());
            }
        });

        RMFontUtils.setFont(this.context, nameView, FontVariants.CONTENT_FONT);

        descriptionView = (TextView) whoisHereItem.findViewById(R.id.description);
        RMFontUtils.setFont(this.context, descriptionView, FontVariants.CONTENT_FONT);

        followButton = (Button) whoisHereItem.findViewById(R.id.follow_button);

        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFollow(view);
            }
        });

        RMFontUtils.setFont(this.context, followButton, FontVariants.CONTENT_FONT);
        // Color for the not-following state; update and toggleFollow switch between follow_text
        // and follow_text_selected.
        followButton.setTextColor(context.getResources().getColorStateList(R.color.follow_text));

        this.addView(whoisHereItem);

        // Starts with every part gone, so a row shows nothing until update runs.
        this.hide();
    }

    private void openSite(long siteId) {
        ((ActionBarActivity) context).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Intent intent = new Intent(context, RebelSite.class);
        intent.setAction("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK");
        // The cast keeps only the low 32 bits, so ids beyond int range wrap.
        intent.putExtra("site_id", (int) siteId);
        context.startActivity(intent);
    }

    private void toggleFollow(View view) {
        // Offline, nothing changes: the button keeps its label and only an alert is shown.
        if (!MyApp.isConnected()) {
            Crouton.makeText((Activity) context, R.string.connection_problem, Style.ALERT).show();
        } else {
            Button button = (Button) view;
            // The FollowInfo that update stored on the button.
            FollowInfo followInfo = (FollowInfo) view.getTag();
            int id = followInfo.id;
            followName = followInfo.name;
            // Follow state is read from the button label, not a field: any label containing
            // "FOLLOWING" counts as followed. update writes the upper-cased R.string.following
            // text there.
            if (button.getText().toString().contains("FOLLOWING")) {
                // Label and color flip before the request, so the button shows the new state while
                // the call runs.
                button.setText("FOLLOW");
                button.setTextColor(context.getResources().getColorStateList(R.color.follow_text));
                // The user site id from RebelUserInfo is the first argument, and the target site
                // id goes in the unfollow body.
                siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.unfollowInstance(id), new UnfollowSiteCallback(this));
            } else {
                button.setText("FOLLOWING");
                button.setTextColor(context.getResources().getColorStateList(R.color.follow_text_selected));
                siteServices.followSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.followInstance(id), new FollowSiteCallback(this));
            }
        }
    }

    public void setSiteServices(SiteServices siteServices) {
        this.siteServices = siteServices;
    }

    public void update(WhoIsHere item) {

        // A null name shows a single space; otherwise the name is bolded through HTML. Any markup
        // inside the name is parsed as well.
        String name = item.name != null ? "<b>" + item.name + "</b>" : " ";
        Spanned spannedName = Html.fromHtml(name);
        nameView.setText(spannedName);
        nameView.setVisibility(View.VISIBLE);

        // The description shows only for non-empty about_html, with a newline appended. The else
        // branch clears the text, so a reused row does not keep the previous item's description.
        if (item.about_html != null && item.about_html.length() > 0) {

            CharSequence description = TextUtils.concat(Html.fromHtml(item.about_html), "\n");
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);

        } else {
            descriptionView.setText("");
            descriptionView.setVisibility(View.GONE);
        }

        logoView.setVisibility(VISIBLE);
        // With a logo, Picasso loads it through the circle transform. Without one, any pending
        // load for this view is cancelled and the image cleared, so a recycled row neither shows
        // nor later receives an old logo.
        if (!Utils.isEmpty(item.logo)) {
            // An instance is needed only because CircleTransform is an inner class and requires an
            // enclosing object.
            PicassoUtils picassoUtils = new PicassoUtils();

            picasso.load(item.logo)
                    .transform(picassoUtils.new CircleTransform())
                    .into(logoView);
        } else {
            picasso.cancelRequest(logoView);
            logoView.setImageDrawable(null);
        }

        followButton.setVisibility(VISIBLE);

        // Label and color are reset from following_status on every update, overwriting any earlier
        // local toggle on a reused row.
        if (!item.following_status) {

            followButton.setText(context.getString(R.string.follow).toUpperCase());
            followButton.setTextColor(context.getResources().getColorStateList(R.color.follow_text));

        } else {
            followButton.setText(context.getString(R.string.following).toUpperCase());
            followButton.setTextColor(context.getResources().getColorStateList(R.color.follow_text_selected));
        }

        // The id is narrowed to int here; toggleFollow reads it back from the tag.
        FollowInfo followInfo = new FollowInfo(item.id, item.name);
        followButton.setTag(followInfo);

        // The name and logo carry the id as a Long, which their click handlers cast back.
        nameView.setTag(Long.valueOf(item.id));
        logoView.setTag(Long.valueOf(item.id));

        // Both containers are shown last, after every child has been filled.
        contentLayout.setVisibility(VISIBLE);
        linearLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides every child and both containers; update makes them all visible again.
     */
    public void hide() {
        nameView.setVisibility(GONE);
        descriptionView.setVisibility(GONE);
        logoView.setVisibility(GONE);
        followButton.setVisibility(GONE);
        linearLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
    }

    /**
     * Tag payload for the follow button, pairing the site id, narrowed to int, with its display
     * name.
     */
    public class FollowInfo {

        public int id;

        public String name;

        public FollowInfo(long id, String name) {
            // Ids above Integer.MAX_VALUE wrap, e.g. 2147483648 becomes -2147483648.
            this.id = (int) id;
            this.name = name;
        }
    }
}
