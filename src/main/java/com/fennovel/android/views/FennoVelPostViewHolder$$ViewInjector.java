/*
 * Binds a FennoVelPostViewHolder to a view tree: inject looks up every annotated id through the
 * ButterKnife finder and stores the result, cast to the field's declared type, in the holder's
 * public field. reset sets those same fields back to null. Every lookup is optional, so a layout
 * that lacks an id leaves that field null rather than failing. The two methods share no state
 * beyond the target, and the field list in both must stay in step with the holder's annotated
 * fields.
 */
package com.fennovel.android.views;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;
import com.fennovel.android.R;

/**
 * Copies views found by id into the matching fields of a FennoVelPostViewHolder, and clears them
 * again in reset. The id and the cast type on each pair of lines must match the annotation on that
 * field.
 */
public class FennoVelPostViewHolder$$ViewInjector {
  /**
   * The finder hides what kind of object source is, so the same lookups work whether source is a
   * View, an Activity or a Dialog; target receives the views and must not be null.
   */
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.views.FennoVelPostViewHolder target, Object source) {
    // One scratch variable is reused for every lookup; each pair of lines overwrites it before the
    // cast, so no value carries over from one field to the next.
    View view;
    // findOptionalView returns null when the id is absent from source, and casting null succeeds,
    // so headline simply stays null; a view that exists but is not a TextView would throw
    // ClassCastException here instead.
    view = finder.findOptionalView(source, R.id.headline);
    target.headline = (TextView) view;
    view = finder.findOptionalView(source, R.id.original_url_host);
    target.original_url_host = (TextView) view;
    view = finder.findOptionalView(source, R.id.authorNameBy);
    target.authorByTextView = (TextView) view;
    view = finder.findOptionalView(source, R.id.authornametext);
    target.author_name = (TextView) view;
    view = finder.findOptionalView(source, R.id.date);
    target.date = (TextView) view;
    view = finder.findOptionalView(source, R.id.mainImage);
    // The cast is to ResizableImageView, so the layout's mainImage element must be that class or a
    // subclass, not a plain ImageView.
    target.mainImage = (ResizableImageView) view;
    view = finder.findOptionalView(source, R.id.photo_credits);
    target.photoCredits = (TextView) view;
    view = finder.findOptionalView(source, R.id.authorAvatar);
    target.authorAvatar = (ImageView) view;
    view = finder.findOptionalView(source, R.id.favicon);
    target.favicon = (ImageView) view;
    view = finder.findOptionalView(source, R.id.providerImage);
    target.providerImage = (ImageView) view;
    view = finder.findOptionalView(source, R.id.imagesViewPager);
    // The id and the field name differ here; the binding follows the annotation on slideshow2, not
    // the name.
    target.slideshow2 = (MyViewPager) view;
    view = finder.findOptionalView(source, R.id.slideShowPageIndicator);
    target.slideshowPageIndicator = (CirclePageIndicator) view;
    view = finder.findOptionalView(source, R.id.textViewPageIndicator);
    target.slideshowTextPageIndicator = (TextView) view;
    view = finder.findOptionalView(source, R.id.video_play_icon);
    target.video_play_icon = (ImageView) view;
    view = finder.findOptionalView(source, R.id.videoYoutubeFragment);
    // Only this FrameLayout is looked up by id; the holder's youtubeFragment field is separate and
    // is not set here.
    target.youtubeFragmentLinearId = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.rebelbloc_reactions);
    target.rebelbloc_reactions = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.rebelbloc_reaction_likes);
    target.rebelbloc_reaction_likes = (TextView) view;
    view = finder.findOptionalView(source, R.id.rebelbloc_reaction_reposts);
    target.rebelbloc_reaction_reposts = (TextView) view;
    view = finder.findOptionalView(source, R.id.rebelbloc_original_source);
    target.rebelbloc_original_source = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.layout_posted_by);
    target.layout_posted_by = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.lbl_posted_by_url);
    target.lbl_posted_by_url = (TextView) view;
    view = finder.findOptionalView(source, R.id.tweetOriginalLayout);
    target.tweetOriginalLayout = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.authorAvatarOriginal);
    target.authorAvatarOriginal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.authorscreennametextOriginal);
    target.authorscreennametextOriginal = (TextView) view;
    view = finder.findOptionalView(source, R.id.authornametextOriginal);
    target.authornametextOriginal = (TextView) view;
    view = finder.findOptionalView(source, R.id.headlineOriginal);
    target.headlineOriginal = (TextView) view;
    view = finder.findOptionalView(source, R.id.providerImageOriginal);
    target.providerImageOriginal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.dateOriginal);
    target.dateOriginal = (TextView) view;
    view = finder.findOptionalView(source, R.id.replyOriginal);
    target.replyOriginal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.retweetOriginal);
    target.retweetOriginal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.favoriteOriginal);
    target.favoriteOriginal = (ImageView) view;
    view = finder.findOptionalView(source, R.id.footerHeadline);
    target.footerHeadline = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.scrollView);
    // MyScrollView, like MyViewPager and CirclePageIndicator above, is a type from this package,
    // so the layout must declare that class or a subclass for the cast to pass.
    target.scrollView = (MyScrollView) view;
    view = finder.findOptionalView(source, R.id.read_full_article);
    target.readFullArticleButton = (Button) view;
    view = finder.findOptionalView(source, R.id.facebook_share);
    target.shareFacebookButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.twitter_share);
    target.shareTwitterButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.reddit_share);
    target.shareRedditButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.gplus_share);
    target.shareGPlusButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.like_share);
    // This is the one ToggleButton binding; the like share control keeps a checked state, unlike
    // the ImageButton share controls around it.
    target.shareLikeButton = (ToggleButton) view;
    view = finder.findOptionalView(source, R.id.comments_share);
    target.shareCommentsButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.comments_count);
    target.commentsCountView = (TextView) view;
    view = finder.findOptionalView(source, R.id.prev_next_container);
    target.prevNextWrapper = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.prev_container);
    target.prevWrapper = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.prev_image);
    target.prevImage = (ImageView) view;
    view = finder.findOptionalView(source, R.id.prev_title);
    target.prevTitle = (TextView) view;
    view = finder.findOptionalView(source, R.id.next_container);
    target.nextWrapper = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.next_image);
    target.nextImage = (ImageView) view;
    view = finder.findOptionalView(source, R.id.next_title);
    target.nextTitle = (TextView) view;
    view = finder.findOptionalView(source, R.id.facebook_comments_wrapper);
    target.facebookCommentsParent = (RelativeLayout) view;
    view = finder.findOptionalView(source, R.id.facebook_comments);
    // The WebView, its progress bar, error text and logout button are each looked up separately,
    // so any of them may be null on its own if the layout includes only part of that group.
    target.facebookCommentsWebView = (WebView) view;
    view = finder.findOptionalView(source, R.id.comments_progress);
    target.facebookProgressBar = (ProgressBar) view;
    view = finder.findOptionalView(source, R.id.comments_error);
    target.facebookErrorView = (TextView) view;
    view = finder.findOptionalView(source, R.id.facebook_logout);
    target.facebookLogoutButton = (Button) view;
    view = finder.findOptionalView(source, R.id.action_buttons);
    target.actionButtons = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.like);
    target.likeButton = (Button) view;
    view = finder.findOptionalView(source, R.id.show_comments);
    target.commentsButton = (Button) view;
    view = finder.findOptionalView(source, R.id.follow_parent);
    target.followParent = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.follow_author_button);
    target.followAuthorButton = (Button) view;
    view = finder.findOptionalView(source, R.id.follow_section_button);
    target.followSectionButton = (Button) view;
    view = finder.findOptionalView(source, R.id.comments_placeholder);
    target.commentsPlaceholder = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.likes_placeholder);
    // likes_placeholder is the container the holder later adds its inline likes view to; if this
    // lookup finds nothing, that later step will fail.
    target.likes_placeholder = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.permalink_quiz);
    target.quizLayout = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.internal_comments);
    target.internalComments = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.community_comments);
    target.communityComments = (FrameLayout) view;
    view = finder.findOptionalView(source, R.id.fab_share);
    // FloatingActionButton comes from the imported com.melnykov.fab library and is the last
    // binding, matching the last field that reset clears.
    target.shareActionButton = (FloatingActionButton) view;
  }

  /**
   * Drops every view reference that inject set, so the holder no longer keeps the view tree
   * reachable; it does not touch youtubeFragment, fragmentTransaction or the inline likes view,
   * and calling it twice is harmless.
   */
  public static void reset(com.fennovel.android.views.FennoVelPostViewHolder target) {
    // Fields are cleared in the same order inject assigns them; a field added to the holder needs
    // a line in both methods, or it keeps its view after reset.
    target.headline = null;
    target.original_url_host = null;
    target.authorByTextView = null;
    target.author_name = null;
    target.date = null;
    target.mainImage = null;
    target.photoCredits = null;
    target.authorAvatar = null;
    target.favicon = null;
    target.providerImage = null;
    target.slideshow2 = null;
    target.slideshowPageIndicator = null;
    target.slideshowTextPageIndicator = null;
    target.video_play_icon = null;
    target.youtubeFragmentLinearId = null;
    target.rebelbloc_reactions = null;
    target.rebelbloc_reaction_likes = null;
    target.rebelbloc_reaction_reposts = null;
    target.rebelbloc_original_source = null;
    target.layout_posted_by = null;
    target.lbl_posted_by_url = null;
    target.tweetOriginalLayout = null;
    target.authorAvatarOriginal = null;
    target.authorscreennametextOriginal = null;
    target.authornametextOriginal = null;
    target.headlineOriginal = null;
    target.providerImageOriginal = null;
    target.dateOriginal = null;
    target.replyOriginal = null;
    target.retweetOriginal = null;
    target.favoriteOriginal = null;
    target.footerHeadline = null;
    target.scrollView = null;
    target.readFullArticleButton = null;
    target.shareFacebookButton = null;
    target.shareTwitterButton = null;
    target.shareRedditButton = null;
    target.shareGPlusButton = null;
    target.shareLikeButton = null;
    target.shareCommentsButton = null;
    target.commentsCountView = null;
    target.prevNextWrapper = null;
    target.prevWrapper = null;
    target.prevImage = null;
    target.prevTitle = null;
    target.nextWrapper = null;
    target.nextImage = null;
    target.nextTitle = null;
    target.facebookCommentsParent = null;
    target.facebookCommentsWebView = null;
    target.facebookProgressBar = null;
    target.facebookErrorView = null;
    target.facebookLogoutButton = null;
    target.actionButtons = null;
    target.likeButton = null;
    target.commentsButton = null;
    target.followParent = null;
    target.followAuthorButton = null;
    target.followSectionButton = null;
    target.commentsPlaceholder = null;
    target.likes_placeholder = null;
    target.quizLayout = null;
    target.internalComments = null;
    target.communityComments = null;
    // After this line every bound field is null, so code using the holder after reset must treat
    // it like a holder whose layout had none of the ids.
    target.shareActionButton = null;
  }
}
