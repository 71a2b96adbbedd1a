/*
 * Holds the views of one post layout plus an inline likes view that is built on request. The
 * constructor binds every annotated field from the given view. Any id the layout lacks leaves its
 * field null, so one holder type works with layouts that include only some of these ids. The
 * inline likes view is separate: createInlineLikes must run before setInlineLikes or
 * hideInlineLikes, since those call into a field that is null until then.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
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
import butterknife.InjectView;
import butterknife.Optional;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.melnykov.fab.FloatingActionButton;
import com.fennovel.android.R;

import java.util.LinkedHashMap;

public class FennoVelPostViewHolder {
	@Optional @InjectView(R.id.headline) public TextView headline;
	@Optional @InjectView(R.id.original_url_host) public TextView original_url_host;
	@Optional @InjectView(R.id.authorNameBy) public TextView authorByTextView;
	@Optional @InjectView(R.id.authornametext) public TextView author_name;
	@Optional @InjectView(R.id.date) public TextView date;
	/**
	 * Declared as ResizableImageView so callers can set a fixed aspect ratio through setFixedWidth
	 * and setFixedHeight.
	 */
	@Optional @InjectView(R.id.mainImage) public ResizableImageView mainImage;
	@Optional @InjectView(R.id.photo_credits) public TextView photoCredits;
	@Optional @InjectView(R.id.authorAvatar) public ImageView authorAvatar;
	@Optional @InjectView(R.id.favicon) public ImageView favicon;
	@Optional @InjectView(R.id.providerImage) public ImageView providerImage;
	@Optional @InjectView(R.id.imagesViewPager) public MyViewPager slideshow2;
	@Optional @InjectView(R.id.slideShowPageIndicator) public CirclePageIndicator slideshowPageIndicator;
	/**
	 * The annotation sits on its own line, but it still applies to the field on the next line.
	 */
	@Optional @InjectView(R.id.textViewPageIndicator)
	public TextView slideshowTextPageIndicator;
	@Optional @InjectView(R.id.video_play_icon) public ImageView video_play_icon;
	@Optional @InjectView(R.id.videoYoutubeFragment) public FrameLayout youtubeFragmentLinearId;
	@Optional @InjectView(R.id.rebelbloc_reactions) public LinearLayout rebelbloc_reactions;
	@Optional @InjectView(R.id.rebelbloc_reaction_likes) public TextView rebelbloc_reaction_likes;
	@Optional @InjectView(R.id.rebelbloc_reaction_reposts) public TextView rebelbloc_reaction_reposts;
	@Optional @InjectView(R.id.rebelbloc_original_source) public LinearLayout rebelbloc_original_source;
	@Optional @InjectView(R.id.layout_posted_by) public LinearLayout layout_posted_by;
	@Optional @InjectView(R.id.lbl_posted_by_url) public TextView lbl_posted_by_url;
	/** Layout for twitter tweets **/
	@Optional @InjectView(R.id.tweetOriginalLayout) public FrameLayout tweetOriginalLayout;
	@Optional @InjectView(R.id.authorAvatarOriginal) public ImageView authorAvatarOriginal;
	@Optional @InjectView(R.id.authorscreennametextOriginal) public TextView authorscreennametextOriginal;
	@Optional @InjectView(R.id.authornametextOriginal) public TextView authornametextOriginal;
	@Optional @InjectView(R.id.headlineOriginal) public TextView headlineOriginal;
	@Optional @InjectView(R.id.providerImageOriginal) public ImageView providerImageOriginal;
	@Optional @InjectView(R.id.dateOriginal) public TextView dateOriginal;
	@Optional @InjectView(R.id.replyOriginal) public ImageView replyOriginal;
	@Optional @InjectView(R.id.retweetOriginal) public ImageView retweetOriginal;
	@Optional @InjectView(R.id.favoriteOriginal) public ImageView favoriteOriginal;
	@Optional @InjectView(R.id.footerHeadline) public LinearLayout footerHeadline;
	@Optional @InjectView(R.id.scrollView) public MyScrollView scrollView;
	@Optional @InjectView(R.id.read_full_article) public Button readFullArticleButton;
	@Optional @InjectView(R.id.facebook_share) public ImageButton shareFacebookButton;
	@Optional @InjectView(R.id.twitter_share) public ImageButton shareTwitterButton;
	@Optional @InjectView(R.id.reddit_share) public ImageButton shareRedditButton;
	@Optional @InjectView(R.id.gplus_share) public ImageButton shareGPlusButton;
	@Optional @InjectView(R.id.like_share) public ToggleButton shareLikeButton;
	@Optional @InjectView(R.id.comments_share) public ImageButton shareCommentsButton;
	@Optional @InjectView(R.id.comments_count) public TextView commentsCountView;
	/** PREV NEXT ELEMENTS **/
	@Optional @InjectView(R.id.prev_next_container) public LinearLayout prevNextWrapper;
	@Optional @InjectView(R.id.prev_container) public LinearLayout prevWrapper;
	@Optional @InjectView(R.id.prev_image) public ImageView prevImage;
	@Optional @InjectView(R.id.prev_title) public TextView prevTitle;
	@Optional @InjectView(R.id.next_container) public LinearLayout nextWrapper;
	@Optional @InjectView(R.id.next_image) public ImageView nextImage;
	@Optional @InjectView(R.id.next_title) public TextView nextTitle;
	@Optional @InjectView(R.id.facebook_comments_wrapper) public RelativeLayout facebookCommentsParent;
	@Optional @InjectView(R.id.facebook_comments) public WebView facebookCommentsWebView;
	@Optional @InjectView(R.id.comments_progress) public ProgressBar facebookProgressBar;
	@Optional @InjectView(R.id.comments_error) public TextView facebookErrorView;
	@Optional @InjectView(R.id.facebook_logout) public Button facebookLogoutButton;
	@Optional @InjectView(R.id.action_buttons) public LinearLayout actionButtons;
	@Optional @InjectView(R.id.like) public Button likeButton;
	@Optional @InjectView(R.id.show_comments) public Button commentsButton;
	@Optional @InjectView(R.id.follow_parent) public LinearLayout followParent;
	@Optional @InjectView(R.id.follow_author_button) public Button followAuthorButton;
	@Optional @InjectView(R.id.follow_section_button) public Button followSectionButton;
	@Optional @InjectView(R.id.comments_placeholder) public LinearLayout commentsPlaceholder;
	@Optional @InjectView(R.id.likes_placeholder) public LinearLayout likes_placeholder;
	@Optional @InjectView(R.id.permalink_quiz) public FrameLayout quizLayout;
	@Optional @InjectView(R.id.internal_comments) public FrameLayout internalComments;
	@Optional @InjectView(R.id.community_comments) public FrameLayout communityComments;
	@Optional @InjectView(R.id.fab_share) public FloatingActionButton shareActionButton;
	
	/**
	 * Neither this nor fragmentTransaction is bound from the layout or assigned in this class;
	 * they stay null until callers set them.
	 */
	public YouTubePlayerSupportFragment youtubeFragment;
	public FragmentTransaction fragmentTransaction;
	/**
	 * Null until createInlineLikes runs; being private, it is reached only through the methods
	 * below.
	 */
	private InlineLikesView inlineLikes;
	
	/**
	 * Hands the likes map to the inline likes view's init; throws NullPointerException if
	 * createInlineLikes has not run on this holder.
	 */
	public void setInlineLikes(LinkedHashMap<String, LinkedHashMap> likes, int likesCount) {
		this.inlineLikes.init(likes);
	}
	
	/**
	 * Delegates to the inline view's hide; like setInlineLikes, it needs createInlineLikes to have
	 * run first.
	 */
	public void hideInlineLikes() {
		this.inlineLikes.hide();
	}
	
	/**
	 * Builds the inline likes view with the given context, starts it hidden with GONE so it takes
	 * no layout space until shown, and adds it as a child of likes_placeholder. Calling it again
	 * builds a second view, adds that one too and drops the holder's reference to the first.
	 */
	public void createInlineLikes(Context context) {
		this.inlineLikes = new InlineLikesView(context);
		this.inlineLikes.setVisibility(View.GONE);
		// likes_placeholder is optional, so this line throws NullPointerException for a layout
		// without that id.
		this.likes_placeholder.addView(inlineLikes);
	}
	
	
	/**
	 * Binding happens once, at construction; after this every annotated field holds its view or
	 * null.
	 */
	public FennoVelPostViewHolder(View view){
		// ButterKnife finds the matching $$ViewInjector class for this type and calls its inject
		// with view as the source.
		ButterKnife.inject(this, view);
	}
}
