/*
 * Binds one river event, a RiverPost, to a RecyclerView row and handles the row's clicks. The
 * constructor injects the views, applies the content font and adds inline likes and comments
 * widgets; setSource then maps the event's type id to a formatted action sentence, avatars, a
 * follow block, a like, comment and share footer and inline likes and comments, setting each
 * section's visibility on every call. Click handlers read the post stored by setSource and either
 * start activities, report to the OnRiverPostActionListener, or call PostServices and SiteServices
 * with callbacks that receive this holder. The service and listener setters must run before
 * binding or clicking, since several of these paths use them without a null check.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.R;
import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.posts.LikeRequest;
import com.fennovel.android.api.posts.PostServices;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.api.site.FollowSectionBody;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.RebelFragmentAbstract;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.fennovel.android.views.InlineCommentsView;
import com.fennovel.android.views.InlineLikesView;
import com.squareup.picasso.Picasso;

public class RiverViewHolder extends RecyclerView.ViewHolder {
    /**
     * Type ids compared with RiverPost.eventTypeId in setSource and the click handlers; an id
     * outside 1 to 18 takes the default branch of the switch in setSource.
     */
    public static final int EVENT_TYPE_POST_PUBLISHED = 1;
    public static final int EVENT_TYPE_POST_COMMENT = 2;
    public static final int EVENT_TYPE_USER_FOLLOWS = 3;
    public static final int EVENT_TYPE_USER_FOLLOWED = 4;
    public static final int EVENT_TYPE_POST_FEATURED = 5;
    public static final int EVENT_TYPE_POST_EDITED = 6;
    public static final int EVENT_TYPE_POST_LIKED = 7;
    public static final int EVENT_TYPE_FB_FRIEND_JOINED = 8;
    public static final int EVENT_TYPE_TW_FRIEND_JOINED = 9;
    public static final int EVENT_TYPE_PRIVATE_POST_COMMENT = 10;
    public static final int EVENT_TYPE_SECTION_FOLLOWED = 11;
    public static final int EVENT_TYPE_WORKFLOW_STAGE_UPDATE = 12;
    public static final int EVENT_TYPE_DRAFT_PRIVATE_COMMENT = 13;
    public static final int EVENT_TYPE_DRAFT_CREATED = 14;
    public static final int EVENT_TYPE_POST_BEING_IN_STAGE = 15;
    public static final int EVENT_TYPE_POST_TRENDING = 16;
    public static final int EVENT_TYPE_TW_FOLLOWER_FOUND = 17;
    public static final int EVENT_TYPE_USER_MENTIONED = 18;

    /**
     * Overlay used only by the Android 5.0+ like animation in toggleLike, which sizes the reveal
     * from this view's measured width and height.
     */
    @InjectView(R.id.like_reveal_view)
    View mLikeRevealView;
    @InjectView(R.id.headlineLink)
    TextView headlineView;
    @InjectView(R.id.post_brief)
    TextView briefView;
    @InjectView(R.id.post_view_more)
    TextView viewMore;
    @InjectView(R.id.mainImage)
    ImageView mainImageView;
    @InjectView(R.id.internal_comment)
    LinearLayout internalComment;
    @InjectView(R.id.emitter_avatar)
    ImageView emitterAvatar;
    @InjectView(R.id.date)
    TextView date;
    @InjectView(R.id.action_message)
    TextView actionMessage;
    @InjectView(R.id.action_description)
    TextView actionDescription;

    @InjectView(R.id.followLayout)
    LinearLayout followLayout;
    @InjectView(R.id.user_joined_avatar)
    ImageView userJoinedAvatar;
    @InjectView(R.id.user_joined_name)
    TextView userJoinedName;
    @InjectView(R.id.follow_button)
    Button followButton;

    /**
     * Item last passed to setSource; every click handler dereferences it, so clicks are only
     * meaningful after a bind.
     */
    RiverPost post;

    @InjectView(R.id.footer_buttons)
    RelativeLayout footerButons;
    @InjectView(R.id.like)
    Button btnLike;
    @InjectView(R.id.add_comment)
    Button btnAddComment;
    @InjectView(R.id.share)
    ImageButton shareButton;

    @InjectView(R.id.view_all_text)
    TextView view_all_comments;

    @InjectView(R.id.community_comments)
    LinearLayout community_comments;

    @InjectView(R.id.inline_comments_layout)
    LinearLayout inline_comments_layout;

    @InjectView(R.id.inline_likes)
    LinearLayout inline_likes_layout;

    /**
     * Whether the current user's site id appears among the post's likes, computed in setSource for
     * post events; toggleLike reads it to choose between like and unlike, and within this class
     * only setSource assigns it.
     */
    boolean liked = false;
    /**
     * Follow state behind followButton, changed through setFollowState; toggleFollow unboxes it,
     * so it must not be set to null.
     */
    Boolean following = false;
    Context context;
    private Picasso picasso;
    private PicassoUtils picassoUtils;
    OnRiverPostActionListener actionListener;
    RMTracker tracker;
    private InlineLikesView inlineLikes;
    private InlineCommentsView inlineComments;
    private PostServices postServices;
    private SiteServices siteServices;
    RelativeLayout rootLayout;

    /**
     * itemView must be a RelativeLayout, since it is cast to one and used as the root for font
     * setup. ButterKnife.inject has to run before the inline layouts are touched, because until
     * then every injected field is null. The inline likes container starts hidden, and setSource
     * shows it again only when the post has likes.
     */
    public RiverViewHolder(Context context, View itemView) {
        super(itemView);

        rootLayout = (RelativeLayout) itemView;
        ButterKnife.inject(this, itemView);
        this.context = context;
        RMFontUtils.setFont(context, rootLayout, FontVariants.CONTENT_FONT);
        picasso = PicassoUtils.with(context);
        picassoUtils = new PicassoUtils();
        tracker = RMTracker.getInstance();
        inlineLikes = new InlineLikesView(this.context);
        inline_likes_layout.addView(inlineLikes);
        inline_likes_layout.setVisibility(View.GONE);
        inlineComments = new InlineCommentsView(this.context);
        inline_comments_layout.addView(inlineComments);
    }

    /**
     * Must be set before toggleLike, which throws IllegalStateException when this is missing.
     */
    public void setPostServices(final PostServices postServices) {
        this.postServices = postServices;
    }

    /**
     * Must be set before binding any follow-related event, since setSource queries it for the
     * follow state without a null check, and before toggleFollow, which throws when it is missing.
     */
    public void setSiteServices(final SiteServices siteServices) {
        this.siteServices = siteServices;
    }

    /**
     * openPermalink and toggleLike call this listener without a null check; only shareItem
     * tolerates a missing listener.
     */
    public void setOnRiverActionListener(final OnRiverPostActionListener postActionListener) {
        actionListener = postActionListener;
    }

    /**
     * Receives the like toggles, post opens and share requests raised by the row.
     */
    public interface OnRiverPostActionListener {
        public void onPostLiked(String id, boolean liked);
        public void onShowPost(final RiverPost post);
        public void onSharePost(final String headline, final String url, final String image);
    }

    /**
     * Starts action as a bold HTML name prefix, then lets the switch either append a type-specific
     * phrase or replace the whole string; the result is rendered with Html.fromHtml. For example,
     * a POST_EDITED event from another site titled Ann yields Ann in bold tags plus a space,
     * followed by the just_edited_a_post string. Visibility of each section is set on every call
     * because RecyclerView reuses holders, and any view left alone would keep the previous item's
     * state.
     */
    public void setSource(final RiverPost item) {
        this.post = item;
        boolean isFacebookUser = false;
        boolean isUserFollowed = false;
        boolean isFollower = false;
        boolean isSectionFollow = false;
        String action = "";

        //Setting name
        if (!Utils.isEmpty(item.emitterSiteTitle)) {
            // TW_FOLLOWER_FOUND gets no name prefix, so its action is only the tw_follower_found
            // string formatted at its case.
            if(item.eventTypeId != EVENT_TYPE_TW_FOLLOWER_FOUND) {
                // Events emitted by the user's own site show the localized you string in bold
                // instead of the site title.
                if (item.emitterSiteId != RebelUserInfo.getUserSiteId()) {
                    action = "<b>" + item.emitterSiteTitle + "</b> ";
                    if (item.eventTypeId == EVENT_TYPE_POST_TRENDING) {
                        // Drops the trailing space for trending events, so the bold title ends
                        // right before post_going_viral is appended.
                        action = action.substring(0, action.length() - 1);
                    }
                } else {
                    action = "<b>" + context.getResources().getString(R.string.you) + "</b> ";
                }
            }
        }
        date.setText(Utils.getTimestampPrettyFormatShort(context, item.createdTs));
        // Plain typeface, a hidden description and a hidden internal-comment marker are restored
        // before the switch, because only the comment cases turn them back on and set italics.
        actionDescription.setTypeface(null, Typeface.NORMAL);
        actionDescription.setVisibility(View.GONE);
        internalComment.setVisibility(View.GONE);
        switch (item.eventTypeId) {
            case EVENT_TYPE_POST_PUBLISHED:
                // A section is named only when it has a positive id and a non-empty title;
                // otherwise the generic published phrase is appended.
                if(item.sectionId > 0 && !Utils.isEmpty(item.sectionTitle)) {
                    action += context.getResources().getString(R.string.there_is_a_new_post_in_section, item.sectionTitle);
                } else {
                    action += context.getResources().getString(R.string.published_a_post_);
                }
                break;
            case EVENT_TYPE_POST_COMMENT:
                action += context.getResources().getString(R.string.commented_);
                // The comment text is parsed as HTML and wrapped in literal quotes; public
                // comments keep the internal-comment marker hidden while the private case below
                // shows it.
                actionDescription.setText("\"" + Html.fromHtml(item.commentText) + "\"");
                actionDescription.setTypeface(null, Typeface.ITALIC);
                actionDescription.setVisibility(View.VISIBLE);
                internalComment.setVisibility(View.GONE);
                break;
            case EVENT_TYPE_PRIVATE_POST_COMMENT:
                action += context.getResources().getString(R.string.commented_);
                actionDescription.setText("\"" + Html.fromHtml(item.commentText) + "\"");
                actionDescription.setTypeface(null, Typeface.ITALIC);
                actionDescription.setVisibility(View.VISIBLE);
                internalComment.setVisibility(View.VISIBLE);
                break;
            // USER_FOLLOWS and USER_FOLLOWED replace the prefix with their own sentence, and the
            // flags they set later decide which site the follow block shows.
            case EVENT_TYPE_USER_FOLLOWS:
                action = "<b>" + item.emitterSiteTitle + "</b> " + context.getResources().getString(R.string.followed) + " <b>" + item.eventSiteTitle + "</b>.";
                isFollower = true;
                break;
            case EVENT_TYPE_USER_FOLLOWED:
                action =  "<b>" + item.emitterSiteTitle + "</b> " + context.getResources().getString(R.string.followed_you_);
                isUserFollowed = true;
                break;
            case EVENT_TYPE_POST_FEATURED:
                // Replaces the whole action with the featured sentence, substituting the app name
                // for the __ROAR_SITE_TITLE__ token, so no emitter name is shown.
                action = context.getResources().getString(R.string.this_post_is_now_featured_on__).replace("__ROAR_SITE_TITLE__", context.getResources().getString(R.string.app_name));
                break;
            case EVENT_TYPE_POST_EDITED:
                action += context.getResources().getString(R.string.just_edited_a_post);
                break;
            case EVENT_TYPE_POST_LIKED:
                action += context.getResources().getString(R.string.just_liked);
                break;
            case EVENT_TYPE_FB_FRIEND_JOINED:
                // Both friend-joined cases and TW_FOLLOWER_FOUND show a fixed platform drawable as
                // the emitter avatar and set isFacebookUser, which keeps the URL avatar step below
                // from overwriting it and turns on the follow block.
                action = context.getResources().getString(R.string.you_are_friends_with_facebookname_on_facebook_and_they_just_joined)
                        .replace("__FACEBOOK_NAME__", item.providerUsername).replace("__ROAR_NAME__", item.roarName);
                emitterAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.fb_circle));
                emitterAvatar.setVisibility(View.VISIBLE);
                isFacebookUser = true;
                break;
            case EVENT_TYPE_TW_FRIEND_JOINED:
                action = context.getResources().getString(R.string.you_follow_twittername_on_twitter_and_they_just_joined)
                        .replace("__TWITTER_NAME__", "@" + item.providerUsername).replace("__ROAR_NAME__", item.roarName);
                emitterAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.tw_circle));
                emitterAvatar.setVisibility(View.VISIBLE);
                // The Twitter case sets the same isFacebookUser flag as the Facebook one, so both
                // take the same follow-block path.
                isFacebookUser = true;
                break;
            case EVENT_TYPE_SECTION_FOLLOWED:
                action += context.getResources().getString(R.string.is_now_following_sectionname, item.sectionTitle);
                isSectionFollow = true;
                break;
            case EVENT_TYPE_WORKFLOW_STAGE_UPDATE:
                action += context.getResources().getString(R.string.workflow_stage_update, item.emitterSiteTitle, item.postHeadline);
                break;
            case EVENT_TYPE_DRAFT_PRIVATE_COMMENT:
                action += item.emitterSiteTitle + " " + item.message;
                actionDescription.setText("\"" + Html.fromHtml(item.commentText) + "\"");
                actionDescription.setTypeface(null, Typeface.ITALIC);
                actionDescription.setVisibility(View.VISIBLE);
                internalComment.setVisibility(View.GONE);
                break;
            case EVENT_TYPE_DRAFT_CREATED:
                action += context.getResources().getString(R.string.username_saved_a_new_draft);
                break;
            case EVENT_TYPE_POST_BEING_IN_STAGE:
                action += context.getResources().getString(R.string.post_being_in_stage, item.sectionTitle, item.holdingTime);
                break;
            case EVENT_TYPE_POST_TRENDING:
                action += context.getResources().getString(R.string.post_going_viral);
                break;
            case EVENT_TYPE_TW_FOLLOWER_FOUND:
                action += context.getResources().getString(R.string.tw_follower_found, item.providerUsername, item.roarName);
                emitterAvatar.setImageDrawable(context.getResources().getDrawable(R.drawable.tw_circle));
                emitterAvatar.setVisibility(View.VISIBLE);
                isFacebookUser = true;
                break;
            case EVENT_TYPE_USER_MENTIONED:
                // Chooses among three mention strings: a second emitter name wins, then a positive
                // group size, else the single-emitter form; for example groupLen 3 with no other
                // name selects user_mentioned_few with 3 as its second argument.
                if (item.otherEmitterSiteName != null) {
                    action = context.getResources().getString(R.string.user_mentioned_two,
                            item.emitterSiteTitle,
                            item.otherEmitterSiteName,
                            item.postHeadline,
                            item.roarName);
                } else if (item.groupLen > 0) {
                    action = context.getResources().getString(R.string.user_mentioned_few,
                            item.emitterSiteTitle,
                            item.groupLen,
                            item.postHeadline,
                            item.roarName);
                } else {
                    action = context.getResources().getString(R.string.user_mentioned, item.emitterSiteTitle);
                }
                break;
            default:
                // Unknown types hide the message here, but a non-empty name prefix still makes the
                // check below show it again; for example type 99 from a site titled Ann displays
                // only Ann in bold.
                actionMessage.setVisibility(View.GONE);
                break;
        }

        if (!Utils.isEmpty(action)) {
            actionMessage.setText(Html.fromHtml(action));
            actionMessage.setVisibility(View.VISIBLE);
        }

        // The three social-platform events keep the drawable chosen in the switch; all other
        // events hide the follow block and load the emitter avatar through Picasso with the circle
        // transform, or hide the avatar when its URL is empty or invalid.
        if(item.eventTypeId != EVENT_TYPE_FB_FRIEND_JOINED && item.eventTypeId != EVENT_TYPE_TW_FRIEND_JOINED && item.eventTypeId != EVENT_TYPE_TW_FOLLOWER_FOUND) {
            followLayout.setVisibility(View.GONE);
            //Setting picture
            if (!Utils.isEmpty(item.emitterAvatar) && URLUtil.isValidUrl(item.emitterAvatar)) {
                emitterAvatar.setVisibility(View.VISIBLE);
                picasso.load(item.emitterAvatar).placeholder(R.drawable.empty_photo).transform(picassoUtils.new CircleTransform()).into(emitterAvatar);
            } else {
                emitterAvatar.setVisibility(View.GONE);
            }
        }

        // USER_FOLLOWS offers the followed site from the event fields, while the other flagged
        // events offer the emitter site; section follows then swap in the section title and drop
        // the avatar.
        if(isFacebookUser || isFollower || isUserFollowed || isSectionFollow) {
            long site_id = isFollower ? item.eventSiteId : item.emitterSiteId;
            String avatar = isFollower ? item.eventAvatar : item.emitterAvatar;
            String username = isFollower ? item.eventSiteTitle : item.emitterSiteTitle;

            // the emitter is already named in the action message, so only the follow button is shown
            if (isUserFollowed) {
                username = "";
                avatar = "";
                userJoinedName.setVisibility(View.GONE);
                userJoinedAvatar.setVisibility(View.GONE);
            } else {
                userJoinedName.setVisibility(View.VISIBLE);
                userJoinedAvatar.setVisibility(View.VISIBLE);
            }

            if (isSectionFollow) {
                avatar = "";
                username = item.sectionTitle;
                // Follow state is fetched asynchronously through a callback that receives this
                // holder; section follows ask about sectionId and other events about site_id, both
                // for the current user's site.
                siteServices.isSectionFollowed(RebelUserInfo.getUserSiteId(), item.sectionId, new RiverFollowSiteResponseCallback(this));
            } else {
                siteServices.isSiteFollowed(RebelUserInfo.getUserSiteId(), site_id, new RiverFollowSiteCallback2(this));
            }
            followLayout.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            userJoinedName.setText(username);
            // Avatar visibility is decided again after the branches above, so the emptied avatar
            // of USER_FOLLOWED or a section follow ends hidden.
            if(!Utils.isEmpty(avatar) && URLUtil.isValidUrl(avatar)) {
                userJoinedAvatar.setVisibility(View.VISIBLE);
                picasso.load(avatar).placeholder(R.drawable.empty_photo).transform(picassoUtils.new CircleTransform()).into(userJoinedAvatar);
            } else {
                userJoinedAvatar.setVisibility(View.GONE);
            }
        }
        //Setting headline
        if (!Utils.isEmpty(item.getPostHeadlineClean())) {
            // The headline uses the cleaned form from RiverPost, and the view is hidden when that
            // form is empty.
            headlineView.setText(item.getPostHeadlineClean());
            headlineView.setVisibility(View.VISIBLE);
        } else {
            headlineView.setVisibility(View.GONE);
        }

        //Hide short description
        briefView.setVisibility(View.GONE);
        // Brief and view-more are hidden on every bind, leaving headline and image as the visible
        // permalink targets.
        viewMore.setVisibility(View.GONE);
        //Setting image
        if (!Utils.isEmpty(item.postImage) && URLUtil.isValidUrl(item.postImage)) {
            mainImageView.setVisibility(View.VISIBLE);
            // The post image loads with the empty_photo placeholder but without the circle
            // transform the avatars use.
            picasso.load(item.postImage).placeholder(R.drawable.empty_photo).into(mainImageView);
        } else {
            mainImageView.setVisibility(View.GONE);
        }

        //Check if users likes the post
        if(item.eventTypeId != EVENT_TYPE_USER_FOLLOWED && item.eventTypeId != EVENT_TYPE_USER_FOLLOWS && item.eventTypeId != EVENT_TYPE_FB_FRIEND_JOINED && item.eventTypeId != EVENT_TYPE_TW_FRIEND_JOINED && item.eventTypeId != EVENT_TYPE_SECTION_FOLLOWED && item.eventTypeId != EVENT_TYPE_TW_FOLLOWER_FOUND) {
            // The footer appears only for post events; the six follow and social types skip this
            // block and hide it.
            liked = isLikedByUser(item);
            if (liked) {
                btnLike.setText(R.string.liked);
                btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river_on, 0, 0, 0);
            } else {
                btnLike.setText(R.string.like);
                btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river, 0, 0, 0);
            }

            btnAddComment.setText(R.string.comment);
            // Private-comment events count private comments and all others count community
            // comments, and a zero count keeps the plain comment label; for example
            // privateCommentsCount 3 on a private comment event shows comments_count formatted
            // with 3, while 0 leaves comment even when community comments exist.
            if (item.eventTypeId == EVENT_TYPE_PRIVATE_POST_COMMENT && item.privateCommentsCount > 0) {
                btnAddComment.setText(context.getString(R.string.comments_count, item.privateCommentsCount));
            } else if (item.eventTypeId != EVENT_TYPE_PRIVATE_POST_COMMENT && item.communityCommentsCount > 0) {
                btnAddComment.setText(context.getString(R.string.comments_count, item.communityCommentsCount));
            }

            // Share is offered only when the permalink is non-null and non-empty, because
            // shareItem builds the shared URL from it.
            if (this.post.postPermalink != null && !this.post.postPermalink.isEmpty()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            footerButons.setVisibility(View.VISIBLE);
        } else {
            footerButons.setVisibility(View.GONE);
        }

        // Comments
        view_all_comments.setVisibility(View.GONE);
        community_comments.setVisibility(View.GONE);
        // Inline comments need both a positive community count and a non-null comment list, and
        // the view-all label repeats that count.
        if (this.post.communityCommentsCount > 0 && this.post.comments != null) {
            community_comments.setVisibility(View.VISIBLE);
            inlineComments.setData(this.post.comments);

            final String all_comments = context.getString(R.string.view_all_comments, this.post.communityCommentsCount);
            view_all_comments.setText(all_comments);
            view_all_comments.setVisibility(View.VISIBLE);
        }

        // likes
        if (this.post.likes == null || this.post.likes.size() == 0) {
            // With a null or empty likes map, both the inline likes view and its container are
            // hidden.
            inlineLikes.hide();
            inline_likes_layout.setVisibility(View.GONE);
        } else {
            inlineLikes.init(this.post.likes);
            inline_likes_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the keys of likes as decimal site ids and returns true on the first one equal to the
     * current user's site; null or empty likes give false, and a key that is not a number makes
     * Long.valueOf throw NumberFormatException.
     */
    private static boolean isLikedByUser(RiverPost post) {
        if (post.likes != null) {
            for (String siteId : post.likes.keySet()) {
                if (Long.valueOf(siteId).longValue() == RebelUserInfo.getUserSiteId()) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.header_post)
    public void openSite() {
        // The path only labels the tracking event; openSiteScreen passes just the id, as an int,
        // to the site activity.
        openSiteScreen((int) post.emitterSiteId, "/community/" + post.emitterSiteName);
    }

    @OnClick({R.id.user_joined_name, R.id.user_joined_avatar})
    public void openSiteToFollow() {
        // Picks the same site the follow block shows: the section's roar id and URL for section
        // follows, the followed site for USER_FOLLOWS, and the emitter otherwise.
        if (post.eventTypeId == EVENT_TYPE_SECTION_FOLLOWED) {
            openSiteScreen(post.eventRoarId, post.sectionUrl);
        } else if (post.eventTypeId == EVENT_TYPE_USER_FOLLOWS) {
            openSiteScreen(post.eventSiteId, "/community/" + post.eventSiteName);
        } else {
            openSiteScreen(post.emitterSiteId, "/community/" + post.emitterSiteName);
        }
    }

    /**
     * Logs a click_site event labeled with river_ plus the post's eventType, then opens RebelSite
     * with the backstack action and the id narrowed from long to an int site_id extra.
     */
    private void openSiteScreen(final long id, final String path) {
        tracker.sendEvent("click_site", "river_" + post.eventType, path, null);
        Intent intent = new Intent(context, RebelSite.class);
        intent.setAction("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK");
        intent.putExtra("site_id", (int) id);
        context.startActivity(intent);
    }

    /**
     * Draft-created events open the drafts view through the context, which must implement
     * RebelFragmentAbstract.OnShowDraftsListener or the cast throws; every other event hands the
     * post to actionListener, which must be set.
     */
    @OnClick({R.id.headlineLink, R.id.mainImage, R.id.post_brief, R.id.post_view_more})
    public void openPermalink() {
        tracker.sendEvent("click_post", "river_" + post.eventType, post.postPermalink, null);
        // Here to open the drafts view
        if (post.eventTypeId == EVENT_TYPE_DRAFT_CREATED) {
            ((RebelFragmentAbstract.OnShowDraftsListener) context).onShowDrafts(1);
        } else {
            actionListener.onShowPost(post);
        }
    }

    /**
     * The description is also shown for draft private comments, but taps there do nothing, since
     * only the two post-comment types forward to addComment.
     */
    @OnClick(R.id.action_description)
    public void openComment() {
        if (post.eventTypeId == EVENT_TYPE_POST_COMMENT || post.eventTypeId == EVENT_TYPE_PRIVATE_POST_COMMENT) {
            addComment();
        }
    }

    /**
     * Reports the intended new state, the negation of liked, to the listener before sending the
     * request built from the event's post and site ids. Liking on Android 5.0+ plays an animation
     * with a listener that receives this holder instead of changing the button directly; earlier
     * versions and unliking update the button at once. liked itself is not changed here.
     */
    @OnClick(R.id.like)
    public void toggleLike() {
        if (this.postServices == null) {
            throw new IllegalStateException("need a post services to like or unlike a post.");
        }
        actionListener.onPostLiked(post.id, !liked);
        LikeRequest request = new LikeRequest(RebelUserInfo.getUserSiteId(), post.eventPostId, post.eventSiteId);
        if (!liked) {
            // Android 5.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The center comes from the view's left and bottom positions and the radius from
                // its diagonal; for a 300 by 400 view the radius is sqrt(90000 + 160000) = 500.
                int cx = Math.round(mLikeRevealView.getLeft());
                int cy = Math.round(mLikeRevealView.getBottom());
                int finalRadius = (int)Math.round(Math.sqrt( Math.pow(mLikeRevealView.getMeasuredWidth(), 2)
                        + Math.pow(mLikeRevealView.getMeasuredHeight(), 2)));
                mLikeRevealView.setVisibility(View.VISIBLE);
                Animator circularReveal = ViewAnimationUtils.createCircularReveal(mLikeRevealView, cx, cy, 0, finalRadius);
                circularReveal.setDuration(400);
                circularReveal.addListener(new RiverLikeAnimatorListener(this));
                Animator alphaAnimator1 = ObjectAnimator.ofFloat(mLikeRevealView, "alpha", 0, 1);
                alphaAnimator1.setDuration(200);
                Animator alphaAnimator2 = ObjectAnimator.ofFloat(mLikeRevealView, "alpha", 1, 0);
                alphaAnimator2.setDuration(200);
                AnimatorSet alphaAnimator = new AnimatorSet();
                // Fade-in and reveal start together; the fade-out starts when the 200 ms fade-in
                // ends, so it finishes at 400 ms along with the reveal.
                alphaAnimator.play(alphaAnimator1).with(circularReveal).before(alphaAnimator2);
                alphaAnimator.setInterpolator(new AccelerateInterpolator());
                alphaAnimator.start();
            } else { // before Android 5.0
                btnLike.setText(R.string.liked);
                btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river_on, 0, 0, 0);
            }
            // The like request is sent right away on every version, without waiting for the
            // animation.
            this.postServices.like(request, new RiverLikeCallback(this));
        } else {
            btnLike.setText(R.string.like);
            btnLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river, 0, 0, 0);
            this.postServices.unlike(request, new RiverUnlikeCallback(this));
        }
    }

    /**
     * Shares the headline, the share URL derived from the permalink, and the post image; nothing
     * happens when no listener is set.
     */
    @OnClick(R.id.share)
    public void shareItem() {
        if(this.actionListener != null) {
            this.actionListener.onSharePost(post.postHeadline, SocialUtils.getUrlToShare(post.postPermalink), post.postImage);
        }
    }

    @OnClick(R.id.follow_button)
    public void toggleFollow() {
        if (this.siteServices == null) {
            throw new IllegalStateException("need an user services to follow a user.");
        }
        int site_id;
        // The target is the event site for USER_FOLLOWS and section follows, else the emitter
        // site, narrowed to int for the request bodies.
        if (post.eventTypeId == EVENT_TYPE_USER_FOLLOWS || post.eventTypeId == EVENT_TYPE_SECTION_FOLLOWED) {
            site_id = (int) post.eventSiteId;
        } else {
            site_id = (int) post.emitterSiteId;
        }
        // The button state flips before the request is sent, so the row changes at once; for
        // example an unfollowed section with sectionId 7 builds followInstance(site_id, 7), shows
        // following and calls followSection.
        if (this.following) {
            if (post.eventTypeId == EVENT_TYPE_SECTION_FOLLOWED) {
                FollowSectionBody body = FollowSectionBody.unfollowInstance(site_id, post.sectionId);
                setFollowState(false);
                this.siteServices.unfollowSection(RebelUserInfo.getUserSiteId(), body, new RiverUnfollowSectionCallback(this));
            } else {
                FollowSiteBody body = FollowSiteBody.unfollowInstance(site_id);
                setFollowState(false);
                this.siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), body, new RiverUnfollowSiteCallback(this));
            }
        } else {
            if (post.eventTypeId == EVENT_TYPE_SECTION_FOLLOWED) {
                FollowSectionBody body = FollowSectionBody.followInstance(site_id, post.sectionId);
                setFollowState(true);
                this.siteServices.followSection(RebelUserInfo.getUserSiteId(), body, new RiverFollowSectionCallback(this));
            } else {
                FollowSiteBody body = FollowSiteBody.followInstance(site_id);
                setFollowState(true);
                this.siteServices.followSite(RebelUserInfo.getUserSiteId(), body, new RiverFollowSiteCallback(this));
            }
        }
    }

    /**
     * Keeps the boolean, the label and the selected state of followButton in step.
     */
    void setFollowState(final boolean follow) {
        this.following = follow;
        this.followButton.setText(this.following ? R.string.following : R.string.follow);
        this.followButton.setSelected(this.following);
    }

    /**
     * Opens CommentsActivity for the event's post, site and permalink, adding show_private only
     * for private-comment events.
     */
    @OnClick(R.id.add_comment)
    public void addComment() {
        tracker.sendEvent("add_comment", "river_" + post.eventType, post.postPermalink, null);
        Intent intent = new Intent(context, CommentsActivity.class);
        if (post.eventTypeId == EVENT_TYPE_PRIVATE_POST_COMMENT) {
            intent.putExtra("show_private", true);
        }
        intent.putExtra("post_id", post.eventPostId);
        intent.putExtra("site_id", (int)post.eventSiteId);
        intent.putExtra("post_url", post.postPermalink);
        intent.putExtra("from_river", true);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent and logs the same add_comment tracking event as addComment, so both
     * paths open CommentsActivity identically.
     */
    @OnClick({R.id.view_all_text, R.id.community_comments})
    public void viewMoreComments() {
        tracker.sendEvent("add_comment", "river_" + post.eventType, post.postPermalink, null);
        Intent intent = new Intent(context, CommentsActivity.class);
        if (post.eventTypeId == EVENT_TYPE_PRIVATE_POST_COMMENT) {
            intent.putExtra("show_private", true);
        }
        intent.putExtra("post_id", post.eventPostId);
        intent.putExtra("site_id", (int)post.eventSiteId);
        intent.putExtra("post_url", post.postPermalink);
        intent.putExtra("from_river", true);
        context.startActivity(intent);
    }
 }
