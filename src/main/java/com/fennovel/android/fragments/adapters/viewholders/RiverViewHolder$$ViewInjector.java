/*
 * Wires a RiverViewHolder to its item layout: inject looks up each required view by id in source,
 * casts it into the matching holder field and, for clickable views, attaches a listener object
 * built around the holder, while reset clears the stored references again. inject must run before
 * any holder field is read, because the holder's constructor and setSource use those fields
 * directly. The string passed with each lookup names the field and click method involved, so a
 * missing id in the layout is reported in those terms.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class RiverViewHolder$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is absent from source, so the layout must contain
   * all twenty-three ids looked up here; each cast also requires the view to be of the declared
   * widget type, for example follow_button must be a Button or the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, RiverViewHolder target, Object source) {
    target.mLikeRevealView = finder.findRequiredView(source, R.id.like_reveal_view, "field 'mLikeRevealView'");
    // Headline, brief, view-more text and main image each get their own listener instance, and all
    // four lookup messages name openPermalink as the click target.
    View view0 = finder.findRequiredView(source, R.id.headlineLink, "field 'headlineView' and method 'openPermalink'");
    target.headlineView = (TextView) view0;
    view0.setOnClickListener(new RiverPermalinkClickListener(target));
    View view1 = finder.findRequiredView(source, R.id.post_brief, "field 'briefView' and method 'openPermalink'");
    target.briefView = (TextView) view1;
    view1.setOnClickListener(new RiverPermalinkButtonListener(target));
    View view2 = finder.findRequiredView(source, R.id.post_view_more, "field 'viewMore' and method 'openPermalink'");
    target.viewMore = (TextView) view2;
    view2.setOnClickListener(new RiverPermalinkTextListener(target));
    View view3 = finder.findRequiredView(source, R.id.mainImage, "field 'mainImageView' and method 'openPermalink'");
    target.mainImageView = (ImageView) view3;
    view3.setOnClickListener(new RiverPermalinkImageListener(target));
    target.internalComment = (LinearLayout) finder.findRequiredView(source, R.id.internal_comment, "field 'internalComment'");
    target.emitterAvatar = (ImageView) finder.findRequiredView(source, R.id.emitter_avatar, "field 'emitterAvatar'");
    target.date = (TextView) finder.findRequiredView(source, R.id.date, "field 'date'");
    target.actionMessage = (TextView) finder.findRequiredView(source, R.id.action_message, "field 'actionMessage'");
    // The action description is the only event text view made clickable; its message names
    // openComment, which acts only for the two post-comment event types.
    View view4 = finder.findRequiredView(source, R.id.action_description, "field 'actionDescription' and method 'openComment'");
    target.actionDescription = (TextView) view4;
    view4.setOnClickListener(new RiverOpenCommentClickListener(target));
    target.followLayout = (LinearLayout) finder.findRequiredView(source, R.id.followLayout, "field 'followLayout'");
    // The joined user's avatar and name both name openSiteToFollow as their target, while
    // follow_button names toggleFollow.
    View view5 = finder.findRequiredView(source, R.id.user_joined_avatar, "field 'userJoinedAvatar' and method 'openSiteToFollow'");
    target.userJoinedAvatar = (ImageView) view5;
    view5.setOnClickListener(new RiverSiteToFollowClickListener(target));
    View view6 = finder.findRequiredView(source, R.id.user_joined_name, "field 'userJoinedName' and method 'openSiteToFollow'");
    target.userJoinedName = (TextView) view6;
    view6.setOnClickListener(new RiverSiteToFollowButtonListener(target));
    View view7 = finder.findRequiredView(source, R.id.follow_button, "field 'followButton' and method 'toggleFollow'");
    target.followButton = (Button) view7;
    view7.setOnClickListener(new RiverToggleFollowClickListener(target));
    target.footerButons = (RelativeLayout) finder.findRequiredView(source, R.id.footer_buttons, "field 'footerButons'");
    // Like, add-comment and share buttons name toggleLike, addComment and shareItem as their
    // targets.
    View view8 = finder.findRequiredView(source, R.id.like, "field 'btnLike' and method 'toggleLike'");
    target.btnLike = (Button) view8;
    view8.setOnClickListener(new RiverToggleLikeClickListener(target));
    View view9 = finder.findRequiredView(source, R.id.add_comment, "field 'btnAddComment' and method 'addComment'");
    target.btnAddComment = (Button) view9;
    view9.setOnClickListener(new RiverAddCommentClickListener(target));
    View view10 = finder.findRequiredView(source, R.id.share, "field 'shareButton' and method 'shareItem'");
    target.shareButton = (ImageButton) view10;
    view10.setOnClickListener(new RiverShareClickListener(target));
    // view_all_text and the community_comments container both name viewMoreComments, so tapping
    // either the label or the inline comment block reaches the same handler.
    View view11 = finder.findRequiredView(source, R.id.view_all_text, "field 'view_all_comments' and method 'viewMoreComments'");
    target.view_all_comments = (TextView) view11;
    view11.setOnClickListener(new RiverMoreCommentsClickListener(target));
    View view12 = finder.findRequiredView(source, R.id.community_comments, "field 'community_comments' and method 'viewMoreComments'");
    target.community_comments = (LinearLayout) view12;
    view12.setOnClickListener(new RiverMoreCommentsButtonListener(target));
    target.inline_comments_layout = (LinearLayout) finder.findRequiredView(source, R.id.inline_comments_layout, "field 'inline_comments_layout'");
    target.inline_likes_layout = (LinearLayout) finder.findRequiredView(source, R.id.inline_likes, "field 'inline_likes_layout'");
    // header_post is looked up only to attach its click listener and is never stored, which is why
    // reset has no field to clear for it.
    View view13 = finder.findRequiredView(source, R.id.header_post, "method 'openSite'");
    view13.setOnClickListener(new RiverSiteClickListener(target));
  }

  /**
   * Clears the twenty-two stored view references; it does not remove the click listeners set by
   * inject.
   */
  public static void reset(RiverViewHolder target) {
    target.mLikeRevealView = null;
    target.headlineView = null;
    target.briefView = null;
    target.viewMore = null;
    target.mainImageView = null;
    target.internalComment = null;
    target.emitterAvatar = null;
    target.date = null;
    target.actionMessage = null;
    target.actionDescription = null;
    target.followLayout = null;
    target.userJoinedAvatar = null;
    target.userJoinedName = null;
    target.followButton = null;
    target.footerButons = null;
    target.btnLike = null;
    target.btnAddComment = null;
    target.shareButton = null;
    target.view_all_comments = null;
    target.community_comments = null;
    target.inline_comments_layout = null;
    target.inline_likes_layout = null;
  }
}
