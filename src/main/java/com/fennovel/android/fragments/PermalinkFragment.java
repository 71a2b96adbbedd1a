/*
 * Shows one post in full. It takes either a complete post object or just a site and post id (or a
 * URL slug) from the fragment arguments, and fetches the post from a REST service when needed. It
 * then binds the headline, image or slideshow, video, HTML body, call-to-action banner, reactions,
 * provider badge, author, prev/next navigation, Facebook comments and community comments. Network
 * and background results arrive through helper callback and runnable classes that are handed this
 * fragment and call back into package-private methods such as displayPost, setSection,
 * updateLikeState and setFacebookLoading. State shared by these paths lives in fields:
 * currentPost, siteId, postId, the prev/next indexes, slide positions and follow flags. onCreate
 * must run before onCreateView because the services it builds are used there, and EventBus
 * registration in onCreateView is paired with unregistering in onDestroyView.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.post.CallToActionActivity;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelServices;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.api.comments.CommentsServices;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.posts.LikeRequest;
import com.fennovel.android.api.posts.PostServices;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.async.RebelSiteInfoAsync;
import com.fennovel.android.async.ShortLinkAsync;
import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.data.Constants_variants;
import com.fennovel.android.data.RMDefaultedHashMap;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.events.ConnectionChanged;
import com.fennovel.android.events.NewFollowingSite;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.IntentUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SiteUtils;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.OnTouchClickCustom;
import com.fennovel.android.util.frontend.RMStyle;
import com.fennovel.android.utils.FontVariants;
import com.fennovel.android.views.GalleryPagerAdapter;
import com.fennovel.android.views.FennoVelPostViewHolder;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import hugo.weaving.DebugLog;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RestAdapter;

/**
 * Acts as the click listener for its own views, the receiver of shortened URLs, and the listener
 * of the child comments fragment. The host activity must implement OnShowAuthorPageListener and
 * OnShowPostListener; onAttach enforces both.
 */
public class PermalinkFragment extends Fragment implements View.OnClickListener,
        ShortLinkAsync.OnUrlShortenedListener, CommentsFragment.OnCommentsInteractionListener {

    /**
     * Bundle keys read in onCreate and onCreateView. ARG_URL carries a post slug from which the
     * id, and optionally a slide number, are parsed when ARG_POST_ID is absent.
     */
    public static final String ARG_URL = "url";
    public static final String ARG_SITE_NAME = "sitename";
    public static final String ARG_POST_ID = "postid";
    public static final String ARG_POST_POSITION = "position";
    public static final String ARG_POST_LIST = "post_list";
    public static final String ARG_POST_IMAGE = "post_image";
    public static final String ARG_POST_TITLE = "post_title";
    public static final String ARG_REBEL_BLOCK = "rebelbloc";
    public static final String ARG_POST_SITE_ID = "site_id";
    public static final String ARG_CAN_EDIT_COMMENTS = "can_edit_comments";
    public static final String ARG_SCROLL_TO_COMMENTS = "scroll_to_comments";
    public static final String ARG_CUSTOMIZE_ACTION_BAR = "customize_action_bar";

    /**
     * Holder for every view of the inflated layout. It is created in onCreateView and used by
     * bindPost, the click handlers and the helper callbacks.
     */
    public FennoVelPostViewHolder view;
    /**
     * Passed to the comments fragment and to the edit screen. It starts from the argument value
     * and is replaced by updatePermissions.
     */
    private boolean canEditComments = false;
    /**
     * When true, the page scrolls to the comments once bindPost has placed them and again when the
     * comments fragment reports it has loaded.
     */
    private boolean scrollToComments;
    /**
     * Preview image URL from the arguments. While it is non-empty, bindPost keeps this preview in
     * the main image instead of loading the post's 300px image.
     */
    private String postImage;

    /**
     * Implemented by whoever wants the toolbar alpha, given as an int, when the scroll position
     * changes; it is registered through setOnAlphaChangeListener.
     */
    public interface OnAlphaChangeListener {
        public void onAlphaChanged(int toolbarAlpha);
    }

    public interface OnShowAuthorPageListener {
        public void onShowAuthorPage(int subsiteId);
    }

    /**
     * Callbacks used by this fragment's activity.
     */
    private RebelFragmentAbstract.OnShowPostListener showPostListener;
    /**
     * Read from the arguments and handed unchanged to onShowPostAnimated when the user moves to
     * the previous or next post.
     */
    private boolean customizeActionBar;

    OnShowAuthorPageListener authorPageListener;



    /**
     * Both casts fail fast with a ClassCastException that names the activity, so a host missing
     * either listener breaks at attach time and not on a later click.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            authorPageListener = (OnShowAuthorPageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    "OnShowAuthorPageListener");

        }

        try {
            showPostListener = (RebelFragmentAbstract.OnShowPostListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement"
                    + " OnShowPostListener");
        }
    }

    /**
     * Sent as data-numposts in the Facebook comments markup built by bindPost.
     */
    private static final int FACEBOOK_COMMENT_AMOUNT = 5;
    /**
     * Posts the user can page through. It is only set when a full post was passed in, and
     * prev/next navigation is shown only while it is non-null.
     */
    private ArrayList<RebelBlocObject> postList;
    /**
     * All four service fields are built in onCreate from the same RestAdapter, chosen by whether
     * the app is a white-label build.
     */
    private BootstrapWhitelabelServices.BootstrapWhitelabelService bootstrapService;
    SiteServices siteServices;
    PostServices postServices;
    private CommentsServices.CommentsService commentsService;
    RebelBlocObject currentPost;
    /**
     * Subpage id last handled by loadSubpage, kept for the follow-section click path.
     */
    int selectedSubpageId;
    String sectionName;
    /**
     * Name and URL of the post's section, set by setSection; the name is appended to the
     * follow-section button label.
     */
    String sectionUrl;
    /**
     * Whether the section of the post is being followed
     */
    boolean sectionFollowed;
    /**
     * Whether the author of the post is being followed
     */
    boolean authorFollowed;
    OnAlphaChangeListener alphaChangeListener;
    ProgressBar progressBar;
    int extraCount;
    /**
     * Last parallax offset of the main image, kept by PermalinkScrollListener.
     */
    int lastImageOffset;
    private int siteId;
    private String siteName;
    /**
     * Stays -1 when neither the arguments nor the slug give an id; it is sent to getPost as is.
     */
    private long postId;
    /**
     * Index to the previous post
     */
    private int prevIndex;
    /**
     * Index to the next post
     */
    private int nextIndex;
    /**
     * Slide to load when the slideshow is visible
     */
    private Integer defaultSlide = 0;

    boolean unusedFlag = false;
    /**
     * Maps post IDs to slide positions, used to remember the last position from slides.
     */
    final HashMap<Long, Integer> slidePositions = new HashMap<Long, Integer>();
    /**
     * Keeps track of hidden images.
     */
    final RMDefaultedHashMap<Long, Boolean> mediaHidden = new RMDefaultedHashMap<Long, Boolean>();
    Picasso picasso;
    LinearLayout ctaBanner;
    private LinearLayout ctaBannerHidden;
    private WebView contentWebView;
    /**
     * Stays null until a call-to-action response arrives. bindPost requests it only while it is
     * null and otherwise shows the banner text straight away.
     */
    CallToActionBlock ctaBlock;
    TextView petitionText;
    RMTracker tracker;

    private OnTouchClickCustom touchFeedback;


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup group, final Bundle save) {
        // Arguments are read throughout this method, so the fragment must be created with a
        // non-null arguments Bundle.
        final View rootView = inflater.inflate(R.layout.webview_permalink, group, false);
        RebelBlocObject argCurrentPost = null;

        // A preview image and title, if given, are shown at once so the page is not blank while
        // the full post loads.
        picasso = PicassoUtils.with(getActivity());
        this.view = new FennoVelPostViewHolder(rootView);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.permalink_progress_bar);
        RMFontUtils.setFont(getActivity(), new View[]{view.headline, view.footerHeadline},
                FontVariants.CONTENT_FONT);

        /* Optional image and title to show while the post loads */
        postImage = getArguments().getString(ARG_POST_IMAGE);
        String postTitle = getArguments().getString(ARG_POST_TITLE);

        if (!Utils.isEmpty(postImage)) {
            picasso.load(postImage).into(view.mainImage);
        }

        if (!Utils.isEmpty(postTitle)) {
            view.headline.setText(postTitle);
        }

        /* This is the full post object */
        argCurrentPost = getArguments().getParcelable(ARG_REBEL_BLOCK);

        /* Continue loading arguments */
        if (argCurrentPost == null) {
            // A missing or non-positive site id falls back to a lookup by site name. If that
            // lookup fails, it is only logged and siteId keeps the value read from the arguments.
            siteId = getArguments().getInt(ARG_POST_SITE_ID, -1);
            if (siteId <= 0) {
                siteName = getArguments().getString("sitename");
                try {
                    siteId = SiteUtils.getSiteid(siteName);
                } catch (CachedStringDownload.ConnectionException e) {
                    Crashlytics.log(e.getMessage());
                }
            }

            String url = getArguments().getString(ARG_URL);

            // Both patterns are anchored at the start and allow only word characters and hyphens
            // before the id. For "my-story-12345.html?ref=x" the first gives postId 12345. For
            // "my-story-12345-s3.html" the first fails and the second gives postId 12345 and
            // defaultSlide 3.
            postId = getArguments().getLong(ARG_POST_ID, -1);
            if (postId == -1 && !Utils.isEmpty(url)) {
                Matcher matcher = Pattern.compile("^(?:[\\w\\-]+-)?(\\d+)\\.html\\??.*").matcher(url);
                if (matcher.find()) {
                    postId = Long.valueOf(matcher.group(1));
                } else {
                    matcher = Pattern.compile("^(?:[\\w\\-]+-)?(\\d+)-s(\\d+)\\.html\\??.*").matcher(url);
                    if (matcher.find()) {
                        postId = Long.valueOf(matcher.group(1));
                        defaultSlide = Integer.valueOf(matcher.group(2));
                    }
                }
            }
        }
        else {
            postList = getArguments().getParcelableArrayList(ARG_POST_LIST);
            if (postList != null) {
                // The neighbours wrap around the list. For 5 posts at position 0, prevIndex is 4
                // and nextIndex is 1; at position 4, prevIndex is 3 and nextIndex is 0. A single
                // post gives -1 for both.
                int position = getArguments().getInt(ARG_POST_POSITION);

                if (postList.size() > 1) {
                    prevIndex = position != 0 ? position - 1 : postList.size() - 1;
                } else {
                    prevIndex = -1;
                }

                if (postList.size() > 1) {
                    nextIndex = position != postList.size() - 1
                            ? position + 1 : 0;
                } else {
                    nextIndex = -1;
                }

                /* Do not wrap around when there are only two posts */
                if (postList.size() == 2) {
                    if (position == 0) {
                        prevIndex = -1;
                    } else {
                        nextIndex = -1;
                    }
                }
            }
        }

        /* Initialize the inline likes */
        view.createInlineLikes(getActivity());

        /* Call-to-action banners are only shown for a particular site build */
        if ("publisher".contains("partner")) {
            // Outside this branch ctaBanner is null. bindPost checks for null and onClick checks
            // for null, and both then skip the banner entirely.
            ctaBanner = (LinearLayout) rootView.findViewById(R.id.banner_cta);
            ctaBannerHidden = (LinearLayout) rootView.findViewById(R.id.banner_cta_hidden);
            ctaBanner.setOnClickListener(this);
            petitionText = (TextView) rootView.findViewById(R.id.support_petition_text);
        }
        else {
            ctaBanner = null;
        }

        contentWebView = (WebView) rootView.findViewById(R.id.webViewPermalink);
        // One shared touch-feedback instance with the bright gray colour is reused for most
        // tappable views; colorFeedbackNormal is used only for the reposted-by link.
        touchFeedback = new OnTouchClickCustom(
                getResources(), R.color.fennovel_gray_bright);

        OnTouchClickCustom colorFeedbackNormal = new OnTouchClickCustom(
                getResources(), R.color.fennovel_gray_normal);

        contentWebView.setOnClickListener(this);

        // Non-white-label builds add touch feedback to the headline; its click listener is set for
        // every build.
        if (!WhiteLabelHelper.isWhiteLabel(getActivity())) {
            view.headline.setOnTouchListener(touchFeedback);
        }

        /* Fragment links */
        view.mainImage.setOnClickListener(this);
        view.headline.setOnClickListener(this);
        view.date.setOnClickListener(this);
        view.date.setOnTouchListener(touchFeedback);
        view.providerImage.setOnClickListener(this);
        view.providerImage.setOnTouchListener(touchFeedback);

        /* Buttons */
        view.shareActionButton.setOnClickListener(this);

        // The original-source row exists only in some layouts, so its listeners are attached only
        // when the holder found it.
        if (view.rebelbloc_original_source != null) {
            view.rebelbloc_original_source.setOnClickListener(this);
            view.rebelbloc_original_source.setOnTouchListener(touchFeedback);
            view.lbl_posted_by_url.setOnClickListener(this);
            view.lbl_posted_by_url.setOnTouchListener(colorFeedbackNormal);
        }

        /* Menu buttons */
        view.shareFacebookButton.setOnClickListener(this);
        view.shareTwitterButton.setOnClickListener(this);
        view.shareRedditButton.setOnClickListener(this);
        view.shareGPlusButton.setOnClickListener(this);

        view.shareFacebookButton.setOnTouchListener(touchFeedback);
        view.shareTwitterButton.setOnTouchListener(touchFeedback);
        view.shareRedditButton.setOnTouchListener(touchFeedback);
        view.shareGPlusButton.setOnTouchListener(touchFeedback);

        view.shareCommentsButton.setOnClickListener(this);
        view.shareCommentsButton.setOnTouchListener(touchFeedback);
        view.shareLikeButton.setOnTouchListener(touchFeedback);

        /* Navigation buttons */
        view.prevWrapper.setOnClickListener(this);
        view.nextWrapper.setOnClickListener(this);
        view.prevWrapper.setOnTouchListener(touchFeedback);
        view.nextWrapper.setOnTouchListener(touchFeedback);

        /* Links */
        view.facebookLogoutButton.setOnClickListener(this);
        // Tags the YouTube container with the holder's string form. bindPost passes the same
        // string as the tag to the YouTube click listener.
        view.youtubeFragmentLinearId.setTag(view.toString());

        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // LOAD_NO_CACHE makes every bind fetch page resources again. JavaScript is enabled for
        // embedded content. Overview mode, wide viewport, single-column layout and initial scale 1
        // fit the body to the screen width.
        this.contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.contentWebView.getSettings().setJavaScriptEnabled(true);
        this.contentWebView.getSettings().setSavePassword(false);
        this.contentWebView.getSettings().setBuiltInZoomControls(true);

        // setDisplayZoomControls exists only from API 11. Pinch zoom stays available without the
        // on-screen zoom buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.contentWebView.getSettings().setDisplayZoomControls(false);
        }

        this.contentWebView.getSettings().setLoadWithOverviewMode(true);
        this.contentWebView.getSettings().setUseWideViewPort(true);
        this.contentWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.contentWebView.setInitialScale(1);
        this.contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        // onPageVisible reads getSubpages().length on currentPost, so a passed-in post is used
        // directly only when it carries a subpages array. Any other post goes through loadPost in
        // the else branch.
        if (argCurrentPost != null && argCurrentPost.getSubpages() != null) {
            this.currentPost = argCurrentPost;
        }

        if (this.currentPost != null) {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
            }

            // Ids are taken from the post itself, overriding anything parsed from arguments,
            // before the share URL is shortened and the post is bound.
            this.postId = this.currentPost.getId();
            this.siteId = this.currentPost.getSite_id();
            shortenPostUrl();
            bindPost(this.currentPost);

            // A post with a call-to-action is loaded from the server again even though it has
            // already been bound.
            if (currentPost.getHasCta()) {
                loadPost();
            }
        } else {
            // When a full post without subpages was passed, the argument parsing above never set
            // the ids, so both are still 0. They are copied from that post here so loadPost
            // requests the right one.
            if ((this.postId == 0 || this.siteId == 0) && argCurrentPost != null) {
                this.siteId = argCurrentPost.getSite_id();
                this.postId = argCurrentPost.getId();
            }

            loadPost();
        }

        // The scroll listener receives the fragment so it can store lastImageOffset and drive the
        // toolbar alpha.
        view.scrollView.setOnScrollListener(new PermalinkScrollListener(this));
        // start AsyncTask
        if (siteId > 0) {
            SiteInfoResultListener siteInfoResultListener = new SiteInfoResultListener(this);
            new RebelSiteInfoAsync(siteInfoResultListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, siteId);
        }

        final EventBus eventBus = EventBus.getDefault();
        // A second registration throws EventBusException, which is ignored. Any other failure is
        // only reported, and the fragment then gets no ConnectionChanged events.
        try {
            eventBus.registerSticky(this);
        } catch (final EventBusException e) {
            // Already registered. ignore
        } catch (final Exception e) {
            Crashlytics.logException(e);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View dummyImage = this.view.mainImage;

        // The reveal is posted to the image's queue so it runs after layout, when the view has a
        // size. A hidden main image (slideshow or no image) gets no reveal.
        if (dummyImage.getVisibility() != View.GONE) {
            dummyImage.post(new CircularRevealRunnable(this));
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registerSticky call in onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The comment count is refreshed each time the fragment returns to the foreground, but
        // only once a post is known.
        if (currentPost != null) {
            loadCommunityCommentCount();
        }
        super.onResume();
    }

    /**
     * Reads the boolean flags and builds all REST services. White-label builds use the bootstrap
     * adapter and the others use the default adapter, so every later request goes to the matching
     * backend.
     */
    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setHasOptionsMenu(true);
        canEditComments = getArguments().getBoolean(ARG_CAN_EDIT_COMMENTS, false);
        customizeActionBar = getArguments().getBoolean(ARG_CUSTOMIZE_ACTION_BAR, false);
        scrollToComments = getArguments().getBoolean(ARG_SCROLL_TO_COMMENTS, false);
        tracker = RMTracker.getInstance();

        RestAdapter restAdapter;
        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            restAdapter = BootstrapWhitelabelAdapter.getRestAdapter();
        } else {
            restAdapter = RebelfitAdapter.getRestAdapter();
        }

        postServices = restAdapter.create(PostServices.class);
        bootstrapService = restAdapter.create(BootstrapWhitelabelServices.BootstrapWhitelabelService.class);
        siteServices = restAdapter.create(SiteServices.class);
        commentsService = restAdapter.create(CommentsServices.CommentsService.class);
    }

    public void onHomeAction() {
        tracker.sendEvent("permalink_menu", "Click", "Home", null);
        // Opens the river unless this is a white-label build already showing the white-label site
        // itself.
        if (!WhiteLabelHelper.isWhiteLabel(getActivity())
                || siteId != WhiteLabelHelper.getWhiteLabelSiteId(getActivity())) {
            Intent n = new Intent(getActivity(), RebelSite.class);
            n.setAction("com.fennovel.android.action.VIEW_RIVER");
            startActivity(n);
        }
    }

    /**
     * Reads currentPost without a null check, so it must only be reached after a post has been
     * bound. The result comes back under request code 601.
     */
    public void onEditAction() {
        tracker.sendEvent("permalink_menu", "Click", "Edit", null);
        RebelBlocObject post = currentPost;
        tracker.sendEvent("popup_actions", "Click", "Edit", null);
        Intent intent = new Intent(getActivity(), EditPostActivity.class);
        intent.putExtra("postid", post.getId());
        intent.putExtra("siteid", post.getSite_id());
        intent.putExtra("post_url", post.getPost_url());
        intent.putExtra("rebelbloc", (Parcelable) post);
        intent.putExtra("show_comments", canEditComments);
        startActivityForResult(intent, 601);
    }

    /**
     * Like onEditAction, this expects currentPost to be set and passes its id, site id and URL to
     * the comments screen.
     */
    public void onShowCommentsAction() {
        tracker.sendEvent("add_comment", "permalink_post", currentPost.getPost_url(), null);
        Intent intent = new Intent(getActivity(), CommentsActivity.class);
        intent.putExtra("post_id", currentPost.getId());
        intent.putExtra("site_id", currentPost.getSite_id());
        intent.putExtra("post_url", currentPost.getPost_url());
        startActivity(intent);
    }

    /**
     * Tracks the page view and sets up the follow author and follow section
     * buttons.
     * @param url URL to track
     */
    @DebugLog
    public void onPageVisible(String url) {
        if (this.tracker == null) {
            this.tracker = RMTracker.getInstance();
        }

        tracker.trackPageView(url);

        // Follow buttons appear only for a post by another user that has an original user subsite.
        // Each tap gets a listener holding this fragment.
        if (view != null && currentPost != null
                && currentPost.getUser_id() != RebelUserInfo.getUserId()
                && currentPost.getOriginal_user_subsite_id() != 0) {
            view.followParent.setVisibility(View.VISIBLE);
            view.followAuthorButton.setOnClickListener(new FollowAuthorClickListener(this));
            view.followSectionButton.setOnClickListener(new FollowSectionClickListener(this));

            // A logged-in user's author-follow state comes from the server through
            // FollowAuthorCallback. A logged-out user sees the button straight away.
            if (RebelUserInfo.isUserLogged()) {
                FollowAuthorCallback followStateCallback = new FollowAuthorCallback(this);
                siteServices.isSiteFollowed(RebelUserInfo.getUserSiteId(),
                        currentPost.getOriginal_user_subsite_id(), followStateCallback);
            } else {
                view.followAuthorButton.setVisibility(View.VISIBLE);
            }

            // Starts one background thread per non-zero subpage id. Each runnable is expected to
            // report back through loadSubpage.
            if (currentPost.getSubpages().length > 0) {
                for (int id : currentPost.getSubpages()) {
                    if (id != 0) {
                        new Thread(new LoadSubpagesRunnable(this, id)).start();
                    }
                }
            }
        }
    }

    /**
     * Refreshes the comments fragment so its admin flag follows the new permission. If no post is
     * bound yet, only the field changes.
     */
    public void updatePermissions(Settings.Permissions permissions) {
        canEditComments = permissions.editPostComments;
        if (currentPost != null) {
            showCommunityComments();
        }
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    /**
     * Loads the post from the server.
     */
    final void loadPost() {
        if (isAdded()) {
            if (!MyApp.isConnected()) {
                Crouton.makeText(getActivity(), getActivity()
                        .getString(R.string.connection_problem), RMStyle.ALERT)
                        .show();
            }

            // show progress bar
            if (progressBar != null) {
                // The indeterminate bar also makes onClick ignore taps until the load finishes and
                // the bar is hidden.
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            PermalinkLoadCallback permalinkLoadCallback = new PermalinkLoadCallback(this);
                bootstrapService.getPost(siteId, postId, permalinkLoadCallback);
        }
    }

    /**
     * Fills every part of the layout from the given post. Several sections read currentPost
     * instead of the argument, so currentPost must be non-null when this runs; displayPost is the
     * entry used by the load callback.
     */
    private void bindPost(RebelBlocObject post) {
        // A headline that is blank after trimming hides the footer headline. The header keeps
        // whatever text it had, such as the preview title.
        if (!Utils.isEmpty(post.getVisibleHeadline().trim())) {
            view.headline.setText(post.getVisibleHeadline());
            view.footerHeadline.setVisibility(View.VISIBLE);
        } else {
            view.footerHeadline.setVisibility(View.GONE);
        }

        view.date.setText(Utils.getTimestampPrettyFormat(getActivity(), post.getCreated_ts()));

        // The post's own image replaces the main image only when no preview URL was passed, so an
        // instant preview is not swapped for a different size.
        if (!Utils.isEmpty(post.getImage300x()) && Utils.isEmpty(postImage)) {
            picasso.load(post.getImage300x()).placeholder(R.drawable.empty_photo).into(view.mainImage);
        }

        /* Photo credits */
        if (currentPost.getPhotoCredit() != null) {
            // Paragraph and break tags are stripped before HTML rendering. A credit that is empty
            // after stripping leaves the row hidden, and LinkMovementMethod makes any remaining
            // links tappable.
            String temp = currentPost.getPhotoCredit().replace("<br>", "");
            temp = temp.replace("<p>", "");
            temp = temp.replace("</p>", "");
            if (!temp.isEmpty()) {
                view.photoCredits.setText(Html.fromHtml(temp));
                view.photoCredits.setMovementMethod(LinkMovementMethod.getInstance()); // make it clickable
                view.photoCredits.setVisibility(View.VISIBLE);
            }
        }

        /* Show either an image or a slideshow */

        String bigImageUrl = post.getBigImage(getResources().getBoolean(R.bool.tablet));
        ArrayList slides = post.getSlides();

        // A post with slides shows the pager and hides the main image. Otherwise the main image is
        // shown only when a big image URL exists and the media was not hidden earlier.
        if (slides.size() != 0) {
            view.slideshow2.setOffscreenPageLimit(1);

            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(metrics);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    view.slideshow2.getLayoutParams();
                // The pager gets a 4:3 height from the screen width, for example 1080 px wide
                // gives 810 px tall.
                params.height = metrics.widthPixels * 3 / 4;
            view.slideshow2.setLayoutParams(params);

            if (slidePositions.get(post.getId()) == null) {
                slidePositions.put(post.getId(), defaultSlide);
            }

            view.slideshow2.setOnScrollListener(new SlideshowScrollListener(this));
            view.slideshow2.setOnPageChangeListener(new SlideshowPageChangeListener(this, post, slides));

            // Fewer than 10 slides get dot indicators. Ten or more get a text counter, since the
            // dots would not fit.
            if (slides.size() < 10) {
                view.slideshowPageIndicator.setDotCount(slides.size());
                view.slideshowPageIndicator.setCurrentItem(slidePositions.get(post.getId()));
                view.slideshowPageIndicator.setVisibility(View.VISIBLE);
                view.slideshowTextPageIndicator.setVisibility(View.GONE);
            } else {
                // Without the slide-number tag the counter starts at "1/N". With it, the stored
                // zero-based position is shown one-based, so position 4 of 12 reads "5/12".
                if (view.slideshow2.getTag(R.string.viewtag_slidenumber) == null) {
                    view.slideshowTextPageIndicator.setText("1/" + slides.size());
                } else {
                    view.slideshowTextPageIndicator.setText(
                            (slidePositions.get(post.getId()) + 1) + "/" + slides.size());
                }

                view.slideshowTextPageIndicator.setVisibility(View.VISIBLE);
                view.slideshowPageIndicator.setVisibility(View.GONE);
            }

            // The adapter is set before setCurrentItem so the remembered slide exists when the
            // pager jumps to it.
            view.slideshow2.setAdapter(new GalleryPagerAdapter(getActivity(), slides));
            view.slideshow2.setVisibility(View.VISIBLE);
            view.slideshow2.setCurrentItem(slidePositions.get(post.getId()));
            view.mainImage.setVisibility(View.GONE);
        } else {
            if (bigImageUrl == null) {
                view.slideshow2.setVisibility(View.GONE);
                // Clearing the adapter drops the slide views of an earlier bind when this post has
                // no image at all.
                view.slideshow2.setAdapter(null);
                view.slideshowTextPageIndicator.setVisibility(View.GONE);
                view.slideshowPageIndicator.setVisibility(View.GONE);
                view.mainImage.setVisibility(View.GONE);
            } else {
                view.slideshow2.setVisibility(View.GONE);
                view.slideshowTextPageIndicator.setVisibility(View.GONE);
                view.slideshowPageIndicator.setVisibility(View.GONE);

                // A post whose media was hidden stays hidden on rebind, because the image is made
                // visible only when no hidden flag is stored.
                boolean previouslyHidden = mediaHidden.getDefault(post.getId(), false);
                if (!previouslyHidden) {
                    view.mainImage.setVisibility(View.VISIBLE);
                }
            }
        }

        /*
         * Check if there is a video on the post.  If so, add the play button.
         */

        String video = post.getVideo();

        if (!Utils.isEmpty(video)) {

            // Any non-empty video URL shows the play icon. Only YouTube URLs on API levels above
            // 11 also get an inline player on tap.
            view.video_play_icon.setVisibility(View.VISIBLE);

            if (video.contains("youtube") && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                String tag = view.toString();

                // Remove a previous YouTube fragment unless the media was hidden
                boolean wasHidden = mediaHidden.getDefault(post.getId(), false);
                // Removes an earlier YouTube player fragment before a new one can be attached,
                // unless the media was hidden. commitAllowingStateLoss lets this run even after
                // state has been saved.
                if (view.youtubeFragment != null && !wasHidden) {
                    view.fragmentTransaction = fm.beginTransaction();
                    view.fragmentTransaction.remove(fm.findFragmentById(view.youtubeFragment.getId()));
                    view.fragmentTransaction.commitAllowingStateLoss();
                    view.youtubeFragment = null;
                }

                // This replaces the fragment as the main image's click listener, so a tap plays
                // the video instead of opening the original URL.
                view.mainImage.setOnClickListener(new YouTubePlayClickListener(this, post, tag, video));
            }
        }

        /* ... and the content */
        String css_variants = RMFontUtils.getCSSFontFace(FontVariants.HTML_CONTENT_FONT, "Light") +
                RMFontUtils.getCSSFontFace(FontVariants.HTML_CONTENT_FONT, "Bold") +
                RMFontUtils.getCSSFontFace(FontVariants.HTML_CONTENT_FONT, "Italic") +
                RMFontUtils.getCSSFontFace(FontVariants.HTML_CONTENT_FONT, "Bold-Italic");

        //noinspection StringBufferReplaceableByString
        final StringBuilder sb = new StringBuilder();
        // The body is wrapped in a minimal page. The inline rule caps images and iframes at the
        // screen width, and the viewport tag fixes scale at 1 so the body cannot be zoomed past
        // it.
        sb.append("<!DOCTYPE html>")
                .append("<head><style>img, iframe {\n")
                .append("display: block;\n")
                .append("margin-top: 20px;\n")
                .append("max-width: 100%;\n}")
                .append(css_variants)
                .append(Constants_variants.globalCssCustom)
                .append("</style><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">")
                .append("</head><body>").append(post.getDescription()).append("</body></html>");

        String html = sb.toString();

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentWebView.setLayoutParams(contentParams);
        // The base URL lets relative links and images in the body resolve against the site host.
        contentWebView.loadDataWithBaseURL("https://www.publisher.example", html,
                "text/html", "UTF-8", "");
        contentWebView.setVisibility(View.VISIBLE);

        if (this.ctaBanner != null) {
            final String description = post.getDescription();

            // The marker string in the body decides whether a call-to-action exists. Everything
            // from the marker on is sent to the callback as the block's HTML, with the post URL as
            // referer.
            final int idx = description.indexOf("fennovel-petition");
            if (idx >= 0) {
                if (ctaBlock == null) {
                    String htmlContent = description.substring(idx);
                    String referer = post.getPost_url();
                    if (!MyApp.isConnected()) {
                        Crouton.makeText(getActivity(), getActivity()
                                .getString(R.string.connection_problem), RMStyle.ALERT)
                                .show();
                    }

                    bootstrapService.getCTACount(siteId, postId, new CallToActionCallback(this, htmlContent, referer));
                } else {
                    // A block fetched on an earlier bind is reused, so rebinding shows the banner
                    // without another request.
                    ctaBanner.setVisibility(View.VISIBLE);
                    petitionText.setText(ctaBlock.getBannerText());
                }
            } else {
                ctaBanner.setVisibility(View.GONE);
                ctaBannerHidden.setVisibility(View.GONE);
            }
        }

        if (view.rebelbloc_reactions != null) {
            // For 3 likes and 0 reposts, the likes text is "3 " plus the likes wording plus two
            // spaces, and the reposts text is empty. With no likes and no reposts the row is
            // hidden.
            if (post.getLike_count() > 0 || post.getRepost_count() > 0) {
                view.rebelbloc_reactions.setVisibility(View.VISIBLE);
                String text = "";

                /* There are at least one repost and/or like */
                if (post.getLike_count() == 0) {
                    text = "";
                } else {
                    text += post.getLike_count() + " "
                            + getResources().getText(post.getLikesWordingId()) + "  ";
                }

                view.rebelbloc_reaction_likes.setText(text);
                text = "";

                if (post.getRepost_count() == 0) {
                    text = "";
                } else {
                    text = post.getRepost_count() + " "
                            + getResources().getText(post.getRepostWordingId());
                }

                view.rebelbloc_reaction_reposts.setText(text);
            } else {
                view.rebelbloc_reactions.setVisibility(View.GONE);
            }

            if (currentPost.getLike_count() > 0 || currentPost.getRepost_count() > 0) {
                view.rebelbloc_reactions.setVisibility(View.VISIBLE);
                String text = "";

                if (currentPost.getLike_count() == 0) {
                    text = "";
                } else {
                    text += currentPost.getLike_count() + " "
                            + getResources().getText(currentPost.getLikesWordingId()) + "  ";
                }

                view.rebelbloc_reaction_likes.setText(text);

            } else {
                view.rebelbloc_reactions.setVisibility(View.GONE);
            }
        }

        /*
         * Set up the provider badge and, for edited tweets, the original
         * tweet and its action buttons.
         */

        view.tweetOriginalLayout.setVisibility(View.GONE);

        // Provider id 1 keeps the current badge, 5 and 6 set their gray icons, an unedited tweet
        // gets the Twitter icon, and any other id gets the clock icon.
        switch (post.getProvider_id()) {
            case 1:
                /* No further work is needed. */
                break;
            case 2:
                /* Provider is Twitter */
                if (post.isEdited()) {
                    /* Edited tweet: show the original tweet */
                    view.authorAvatarOriginal.setOnClickListener(this);
                    view.authorAvatarOriginal.setOnTouchListener(touchFeedback);
                    view.authornametextOriginal.setOnClickListener(this);
                    view.authornametextOriginal.setOnTouchListener(touchFeedback);
                    view.authorscreennametextOriginal.setOnClickListener(this);
                    view.authorscreennametextOriginal.setOnTouchListener(touchFeedback);
                    view.headlineOriginal.setOnClickListener(this);
                    view.headlineOriginal.setOnTouchListener(touchFeedback);
                    view.providerImageOriginal.setOnClickListener(this);
                    view.providerImageOriginal.setOnTouchListener(touchFeedback);
                    view.dateOriginal.setOnClickListener(this);
                    view.dateOriginal.setOnTouchListener(touchFeedback);

                    /* Twitter buttons for actions */
                    view.replyOriginal.setOnClickListener(this);
                    view.replyOriginal.setOnTouchListener(touchFeedback);
                    view.retweetOriginal.setOnClickListener(this);
                    view.retweetOriginal.setOnTouchListener(touchFeedback);
                    view.favoriteOriginal.setOnClickListener(this);
                    view.favoriteOriginal.setOnTouchListener(touchFeedback);

                    picasso.load(post.getVisibleAvatar()).placeholder(R.drawable.empty_photo).into(view.authorAvatarOriginal);

                    view.authornametextOriginal.setText(post.getVisibleAuthor());
                    // The screen name is shown with a leading "@".
                    view.authorscreennametextOriginal.setText("@" + post.getAuthor_screen_name());

                    if (!Utils.isEmpty(post.getTwitterHeadline())) {
                        view.headlineOriginal.setText(post.getTwitterHeadlineClean());
                        view.headlineOriginal.setVisibility(View.VISIBLE);
                    } else {
                        view.headlineOriginal.setVisibility(View.GONE);
                    }

                    view.dateOriginal.setText(
                            Utils.getTimestampPrettyFormat(getActivity(), post.getCreated_ts()));
                    view.tweetOriginalLayout.setVisibility(View.VISIBLE);
                } else {
                    view.providerImage.setImageResource(R.drawable.twittergray);
                }
                break;
            case 5:
                /* Provider is Google Plus */
                view.providerImage.setImageResource(R.drawable.gplus_gray);
                break;
            case 6:
                /* Provider is an RSS feed */
                view.providerImage.setImageResource(R.drawable.rssgray);
                break;
            default:
                view.providerImage.setImageResource(R.drawable.clock);
                break;
        }

        // White-label builds hide the provider badge and show the date as, for example, "05 Mar
        // 2021" instead of the relative time set earlier.
        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            view.providerImage.setVisibility(View.GONE);
            String date = Utils.getDate(post.getCreated_ts(), "dd MMM yyyy");
            view.date.setText(date);

            if (post.getOriginalUserSubsite() != null) {
                com.fennovel.android.data.RebelBlocObject.AuthorPost authorPost = post.getOriginalUserSubsite();

                if (view.authorAvatar != null) {
                    PicassoUtils utils = new PicassoUtils();
                    picasso.load(authorPost.getLogo())
                            .transform(utils.new CircleTransform())
                            .placeholder(R.drawable.empty_photo)
                            .into(view.authorAvatar);
                }

                if (view.author_name != null) {
                    view.author_name.setText(authorPost.getTitle());
                }

                // The author name is tagged with the author's URL or domain, or with the title
                // when neither exists.
                if (!Utils.isEmpty(authorPost.getUrlOrDomainUrl())) {
                    view.author_name.setTag(R.string.viewtag_url,
                            authorPost.getUrlOrDomainUrl());
                } else {
                    view.author_name.setTag(R.string.viewtag_url, authorPost.getTitle());
                }

                view.author_name.setOnTouchListener(touchFeedback);

                int originalUserSubsiteId = post.getOriginal_user_subsite_id();
                // Tapping the author opens the author page through the listener built with the
                // original user subsite id.
                view.author_name.setOnClickListener(new AuthorPageClickListener(this, originalUserSubsiteId));
            } else {

                /*
                 * No original user subsite: show the visible author's name
                 * and avatar.
                 */
                if (view.author_name != null) {
                    view.author_name.setText(post.getVisibleAuthor());
                    // Without an original subsite, the author name opens the click-out listener
                    // built from the visible author name and subsite id.
                    view.author_name.setOnClickListener(new ClickOutListener(this,
                            post.getVisibleAuthor(),
                            post.getOriginal_user_subsite_id()));
                }

                if (view.date != null) {
                    view.date.setText(Utils.getDate(post.getCreated_ts(), "dd MMM yyyy"));
                }

                if (view.authorAvatar != null && !Utils.isEmpty(post.getVisibleAvatar())) {
                    PicassoUtils utils = new PicassoUtils();
                    picasso.load(post.getVisibleAvatar())
                            .transform(utils.new CircleTransform())
                            .placeholder(R.drawable.empty_photo)
                            .into(view.authorAvatar);
                }
            }

        }

        /*
         * Not a white label site, so we show the host portion of the URL
         */
        if (!WhiteLabelHelper.isWhiteLabel(getActivity())) {
            try {
                // The host of the original URL, or of the post URL when there is none, is shown as
                // the source. The publisher's own host and an unparseable URL both give empty
                // text.
                String url = post.getOriginal_url() != null ? post.getOriginal_url() : post.getPost_url();
                URL ourl = new URL(url);

                if (!ourl.getHost().equals("www.publisher.example")) {
                    view.original_url_host.setText(ourl.getHost());
                } else {
                    view.original_url_host.setText("");
                }
            } catch (MalformedURLException e) {
                Crashlytics.log(e.getMessage());
                view.original_url_host.setText("");
            }

            // Empty host text hides the whole source row. Otherwise the favicon is loaded, with a
            // bundled icon when the post has none.
            if (view.original_url_host.getText().toString().compareTo("") != 0) {
                view.rebelbloc_original_source.setVisibility(View.VISIBLE);
                String faviconUrl = post.getFavicon();
                if (faviconUrl != null && faviconUrl.compareTo("") != 0) {
                    picasso.load(faviconUrl).placeholder(R.drawable.empty_photo).into(view.favicon);
                } else {
                    view.favicon.setImageDrawable(getResources().getDrawable(R.drawable.favicons));
                }
            } else {
                view.rebelbloc_original_source.setVisibility(View.GONE);
            }
        } else {
            String original_url = currentPost.getOriginal_url();

            // For white-label builds the original URL counts as absent when it is empty, the
            // literal "null", or on the white-label API host. onClick applies the same test before
            // opening it.
            if (original_url != null && (original_url.equals("") || original_url.equals("null")
                    || original_url.startsWith(WhiteLabelHelper.getWhiteLabelApiBasehost(getActivity())))) {
                original_url = null;
            }

            if (original_url != null) {
                view.readFullArticleButton.setVisibility(View.VISIBLE);
                view.readFullArticleButton.setOnClickListener(this);
                view.authorByTextView.setText(getString(R.string.shared_by));
            } else {
                view.readFullArticleButton.setVisibility(View.GONE);
            }
        }

        if (view.layout_posted_by != null) {
            /* Show the site the post was reposted from */
            if (Utils.isEmpty(post.getRestickedSiteTitle())
                    || Utils.isEmpty(post.getRestickedSiteLink())) {
                view.layout_posted_by.setVisibility(View.GONE);
            } else {
                view.layout_posted_by.setVisibility(View.VISIBLE);
                view.lbl_posted_by_url.setText(post.getRestickedSiteTitle());
            }
        }

        /*
         * Previous and next buttons including titles and thumbnails.
         */
        if (WhiteLabelHelper.hasNavItems(getActivity()) && postList != null) {
            RebelBlocObject nextPost = null;
            RebelBlocObject prevPost = null;

            if (prevIndex != -1) {
                prevPost = postList.get(prevIndex);
            }

            if (nextIndex != -1) {
                nextPost = postList.get(nextIndex);
            }

            /* Show post buttons */

            if (prevPost != null || nextPost != null) {
                view.prevNextWrapper.setVisibility(View.VISIBLE);

                if (prevPost != null) {
                    view.prevTitle.setText(prevPost.getVisibleHeadline().trim());
                    // The thumbnail falls back from the 300px image to the full image, and nothing
                    // is loaded when both are empty.
                    String url = prevPost.getImage300x() != null
                            ? prevPost.getImage300x() : prevPost.getImage();
                    if (!Utils.isEmpty(url)) {
                        picasso.load(url).placeholder(R.drawable.empty_photo).into(view.prevImage);
                    }
                } else {
                    // INVISIBLE, not GONE, keeps the empty side's space so the remaining button
                    // stays in place.
                    view.prevWrapper.setVisibility(View.INVISIBLE);
                }

                if (nextPost != null) {
                    view.nextTitle.setText(nextPost.getVisibleHeadline().trim());
                    String url = nextPost.getImage300x() != null
                            ? nextPost.getImage300x() : nextPost.getImage();
                    if (!Utils.isEmpty(url)) {
                        picasso.load(url).placeholder(R.drawable.empty_photo).into(view.nextImage);
                    }
                } else {
                    view.nextWrapper.setVisibility(View.INVISIBLE);
                }
            } else {
                view.prevNextWrapper.setVisibility(View.GONE);
            }
        } else {
            view.prevNextWrapper.setVisibility(View.GONE);
        }

        /* Facebook comments */
        if (WhiteLabelHelper.facebookCommentsEnabled(getActivity())) {
            view.facebookCommentsParent.setVisibility(View.VISIBLE);
            String postUrl = post.getPost_url();
            String apiBasehost = WhiteLabelHelper
                    .getWhiteLabelApiBasehost(getActivity());
            // The three format arguments are the Facebook app id, the HTML-encoded post URL as the
            // thread key, and the comment count of 5. An absent post URL becomes an empty
            // data-href.
            html = String
                    .format("<html><body><div id=\"fb-root\"></div><script>\n"
                            + "(function(d, s, id) { "
                            + "var js, fjs = d.getElementsByTagName(s)[0]; "
                            + "if (d.getElementById(id)) return; "
                            + "js = d.createElement(s); "
                            + " js.id = id; js.src = \"//connect.facebook.net/en_GB/sdk.js"
                            + "#xfbml=1&appId=%s&version=v2.0\"; "
                            + "fjs.parentNode.insertBefore(js, fjs); }"
                            + "(document, 'script', 'facebook-jssdk'));\n"
                            + "</script>\n"
                            + "<div class=\"fb-comments\" data-href=\"%s\" "
                            + "data-numposts=\"%d\" "
                            + "data-colorscheme=\"light\" "
                            + "data-mobile=\"true\"></div></body></html>",
                            WhiteLabelHelper
                                    .getFacebookAppId(getActivity()),
                            postUrl != null ? TextUtils.htmlEncode(postUrl) : "",
                            FACEBOOK_COMMENT_AMOUNT);
            // CookieSyncManager.createInstance must be called before CookieManager is used on
            // older Android versions. Cookies are accepted so the Facebook login can persist in
            // the WebView.
            CookieSyncManager.createInstance(getActivity());
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            view.facebookLogoutButton.setOnClickListener(
                    new FacebookLoginClickListener(this, cookieManager, apiBasehost, html));

            WebSettings settings = view.facebookCommentsWebView.getSettings();
            settings.setJavaScriptEnabled(true);

            // Universal file-URL access was added in Jelly Bean and is switched off there.
            if (Utils.hasJellyBean()) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }

            view.facebookCommentsWebView.setWebViewClient(new FacebookWebViewClient(this, apiBasehost, html));

            // The comments WebView is hidden behind the progress bar until
            // setFacebookLoading(false) is called.
            setFacebookLoading(true);
            view.facebookCommentsWebView.loadDataWithBaseURL(apiBasehost, html,
                    "text/html", "UTF-8", null);

            // The logout button is shown only when a facebook.com cookie exists and starts with
            // "datr".
            String fbCookie = cookieManager.getCookie("facebook.com");
            if (fbCookie != null && fbCookie.startsWith("datr")) {
                view.facebookLogoutButton.setVisibility(View.VISIBLE);
            }
        }

        /* Community comments */
        if (WhiteLabelHelper.commentsEnabled(getActivity())) {
            view.commentsButton.setOnClickListener(new AddCommentClickListener(this));
            // The initial like state comes from the post's likes map, matched against the user's
            // site id.
            setLikeState(isLikedByUser());
            view.likeButton.setOnClickListener(new PermalinkActionClickListener(this));
            view.shareLikeButton.setOnCheckedChangeListener(new PermalinkActionCheckedListener(this));
            view.actionButtons.setVisibility(View.VISIBLE);
        } else {
            view.actionButtons.setVisibility(View.GONE);
        }

        /* Follow author and follow channel */

        view.followParent.setVisibility(View.GONE);

        if (WhiteLabelHelper.commentsEnabled(getActivity())) {
            showCommunityComments();
            view.commentsPlaceholder.setVisibility(View.VISIBLE);

            // Scrolling is posted so it happens after the comments placeholder has been laid out.
            if (scrollToComments) {
                scrollToComments();
            }
        } else {
            view.commentsPlaceholder.setVisibility(View.GONE);
        }

        /* Inline likes */
        if (post.likes != null && post.likes.count != 0) {
            view.setInlineLikes(post.likes.sites, post.likes.count);
            view.likes_placeholder.setVisibility(View.VISIBLE);
        } else {
            view.hideInlineLikes();
        }

        // The comment count is also loaded on every onResume, so it stays current after returning
        // from the comments screen.
        loadCommunityCommentCount();
    }

    /**
     * Sets the state of the like button. Must still be set separately
     * to show/hide the action buttons layout.
     * @param liked boolean
     */
    private void setLikeState(final boolean liked) {
        view.shareLikeButton.setChecked(liked);
        if (liked) {
            view.likeButton.setText(R.string.liked);
            view.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_like_on, 0, 0, 0);
        } else {
            view.likeButton.setText(R.string.like);
            view.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_like_river, 0, 0, 0);
        }
    }

    private boolean isLikedByUser() {
        if (currentPost != null && currentPost.likes != null) {
            // Keys of the likes map are site ids as decimal strings. The post counts as liked when
            // any key equals the current user's site id.
            for (String key : currentPost.likes.sites.keySet()) {
                long siteId = Long.valueOf(key);
                if (siteId == RebelUserInfo.getUserSiteId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadCommunityCommentCount() {
        // May run from onResume before any post is bound, so each dependency is checked first.
        if (view == null || commentsService == null || currentPost == null) {
            return;
        }

        int userSiteId = RebelUserInfo.getUserSiteId();
        CommentsCountCallback commentsCountCallback = new CommentsCountCallback(this);
        commentsService.getCommunityCommentCount(userSiteId, currentPost.getId(), commentsCountCallback);
    }

    /**
     * The fields are set on the caller's thread, which may be a background one. The button text is
     * updated on the UI thread, and only while the fragment is attached.
     */
    final void setSection(String name, String url) {
        sectionName = name;
        sectionUrl = url;
        if (isAdded()) {
            getActivity().runOnUiThread(new FollowSectionTextRunnable(this, name));
        }
    }

    /**
     * Remembers the selected section and updates the section follow button,
     * either from the server's follow state or from the given subpages.
     */
    @SuppressWarnings("unchecked")
    void loadSubpage(int subpageId, ArrayList subpages) {
        selectedSubpageId = subpageId;
        if (subpages != null) {
            if (RebelUserInfo.isUserLogged()) {
                FollowSectionCallback sectionFollowedCallback =
                        new FollowSectionCallback(this, subpages, subpageId);
                siteServices.isSectionFollowed(RebelUserInfo.getUserSiteId(), subpageId, sectionFollowedCallback);
            } else {
                for (GetBootstrapResponse.Subpage subpage : (ArrayList<GetBootstrapResponse.Subpage>) subpages) {
                    if (subpage.id == subpageId) {
                        setSection(subpage.title, subpage.url);
                    }
                }
            }
        }
    }

    /**
     * Follows or unfollows the author or the section, updating the button
     * before the request completes.
     */
    void toggleFollow(boolean isAuthor, int followSiteId) {
        boolean wasFollowed;
        if (isAuthor) {
            wasFollowed = authorFollowed;
        } else {
            wasFollowed = sectionFollowed;
        }

        FollowSiteBody body;
        if (wasFollowed) {
            body = FollowSiteBody.unfollowInstance(followSiteId);
        } else {
            body = FollowSiteBody.followInstance(followSiteId);
        }

        FollowCallback followToggleCallback = new FollowCallback(this, isAuthor, wasFollowed);

        if (isAuthor) {
            view.followAuthorButton.setSelected(!wasFollowed);
        } else {
            view.followSectionButton.setSelected(!wasFollowed);
        }

        if (wasFollowed) {
            if (isAuthor) {
                view.followAuthorButton.setText(getString(R.string.follow_author));
            } else {
                view.followSectionButton.setText(getString(R.string.follow) + " " + sectionName);
            }
            siteServices.unfollowSite(RebelUserInfo.getUserSiteId(), body, followToggleCallback);
        } else {
            if (isAuthor) {
                view.followAuthorButton.setText(getString(R.string.following_author));
            } else {
                view.followSectionButton.setText(getString(R.string.following) + " " + sectionName);
            }
            siteServices.followSite(RebelUserInfo.getUserSiteId(), body, followToggleCallback);
        }
    }

    /**
     * Updates the user's like of the current post in a bootstrap response and
     * saves it in the background.
     */
    void updateBootstrapLikes(boolean liked, GetBootstrapResponse response) {
        List<RebelBlocObject> sourceList = response.getSourceList();
        for (RebelBlocObject post : sourceList) {
            if (post.getId().equals(currentPost.getId())) {
                if (liked) {
                    if (post.likes.sites == null) {
                        post.likes.sites = new LinkedHashMap<>();
                    }
                    // The like is stored under the user's site id as a decimal string with a null
                    // value, the same key form isLikedByUser reads.
                    post.likes.sites.put(Integer.toString(RebelUserInfo.getUserSiteId()), null);
                } else {
                    post.likes.sites.remove(Integer.toString(RebelUserInfo.getUserSiteId()));
                }
            }
        }
        response.setSourceList(sourceList);
        // The modified response is written back on a background thread so cached lists show the
        // new like state.
        new Thread(new StoreBootstrapResponseRunnable(this, response)).start();
    }

    /**
     * Updates the user's like of the current post in a list of river posts
     * and saves them in the background.
     */
    @SuppressWarnings("unchecked")
    void updateRiverLikes(boolean liked, List riverPosts) {
        for (RiverPost riverPost : (List<RiverPost>) riverPosts) {
            // A river entry matches only when both its post id and its site id equal the current
            // post's.
            if (currentPost.getId().equals(riverPost.eventPostId)
                    && riverPost.eventSiteId == currentPost.getSite_id()) {
                if (liked) {
                    if (riverPost.likes == null) {
                        riverPost.likes = new LinkedHashMap<>();
                    }
                    riverPost.likes.put(Integer.toString(RebelUserInfo.getUserSiteId()), null);
                } else {
                    riverPost.likes.remove(Integer.toString(RebelUserInfo.getUserSiteId()));
                }
            }
        }
        new Thread(new StoreRiverResponseRunnable(this, riverPosts)).start();
    }

    void displayPost(RebelBlocObject post) {
        bindPost(post);
    }

    /**
     * Loads the cached content on a background thread; the runnable receives the new like state to
     * apply.
     */
    void updateCachedLikes(boolean liked) {
        new Thread(new LoadCachedContentRunnable(this, liked)).start();
    }

    void updateLikeState(boolean liked) {
        setLikeState(liked);
    }

    /**
     * Adds the quiz fragment if it is not added yet and shows its layout.
     */
    void showQuiz() {
        FragmentManager fm = getChildFragmentManager();
        // The tag check keeps a second call from adding another quiz fragment; the layout is shown
        // either way.
        if (fm.findFragmentByTag("post_quiz") == null) {
            PostQuizFragment quizFragment = PostQuizFragment.newInstance(currentPost);
            fm.beginTransaction().add(view.quizLayout.getId(), quizFragment, "post_quiz").commit();
        }
        view.quizLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Likes or unlikes the current post, or asks the user to log in.
     */
    void toggleLike() {
        if (RebelUserInfo.isUserLogged()) {
            LikeRequest request = new LikeRequest(RebelUserInfo.getUserSiteId(), currentPost.getId().longValue(),
                    currentPost.getSite_id());
            // The label decides the action: showing the "like" text means the user is liking now,
            // anything else means unliking. The button changes before the request, and the
            // callbacks receive the chosen state.
            boolean like = view.likeButton.getText().toString().equals(getString(R.string.like));
            setLikeState(like);
            if (like) {
                view.likeButton.setText(R.string.liked);
                view.likeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_like_on, 0, 0, 0);
                postServices.like(request, new LikeCallback(this, like));
            } else {
                postServices.unlike(request, new UnlikeCallback(this, like));
            }
        } else {
            // Logged-out users are sent to the login screen and no request is made.
            startActivity(new Intent(getActivity(), Login.class));
        }
    }

    /**
     * Adds the community comments fragment to the permalink.
     */
    private void showCommunityComments() {
        FragmentManager fm = getChildFragmentManager();

        // View to toggle comments is hidden
        view.internalComments.setVisibility(View.GONE);

        // Check if the fragment is already added
        Fragment fragment = fm.findFragmentByTag("community_comments");

        // The fragment is found by tag, so rebinding only updates its admin flag instead of adding
        // a second comments list.
        if (fragment == null) {
            fragment = CommentsFragment.newInstance(0, currentPost.getId(), currentPost.getSite_id(),
                    canEditComments, currentPost.getPost_url(), true);
            fm.beginTransaction().add(view.communityComments.getId(), fragment, "community_comments").commit();
        } else {
            ((CommentsFragment) fragment).setAdminPermission(canEditComments);
        }
    }

    /**
     * Posted to the scroll view so it runs after pending layout, when the comments position is
     * known.
     */
    private void scrollToComments() {
        view.scrollView.post(new ScrollToCommentsRunnable(this));
    }

    /**
     * Sets the layout state to contain the progress bar while loading.
     * @param isLoading boolean
     */
    final void setFacebookLoading(final boolean isLoading) {
        // Shows either the comments WebView or the progress bar, never both.
        view.facebookProgressBar.setIndeterminate(isLoading);
        if (isLoading) {
            view.facebookCommentsWebView.setVisibility(View.GONE);
            view.facebookProgressBar.setVisibility(View.VISIBLE);
        } else {
            view.facebookCommentsWebView.setVisibility(View.VISIBLE);
            view.facebookProgressBar.setVisibility(View.GONE);
        }
    }

    final void shortenPostUrl() {
        // Runs only when the post has a URL. The result arrives in onUrlShortened, which stores it
        // on currentPost for the share buttons.
        if (currentPost.getPost_url() != null) {
            String temp = SocialUtils.getUrlToShare(currentPost.getPost_url());
            new ShortLinkAsync(getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, temp.toString());
        }
    }

    /**
     * Handles button click events for this fragment.
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored while the load progress bar is visible. Once it is hidden or absent,
        // every handler below may read currentPost.
        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
            // The referer is the publisher host, with the site name appended as a path when it is
            // known.
            String referer = "https://www.publisher.example"
                    + (siteName != null ? ("/" + siteName) : "");
            // Shares use the shortened URL once onUrlShortened has stored one, and otherwise the
            // share form of the post URL.
            String postUrl = currentPost.getShortenUrl() != null
                    ? currentPost.getShortenUrl() : SocialUtils.getUrlToShare(currentPost.getPost_url());
            switch (v.getId()) {
                case R.id.banner_cta:
                    if (ctaBanner != null) {
                        Intent i = new Intent(getActivity(), CallToActionActivity.class);
                        i.putExtra("CTA_BLOCK", ctaBlock);
                        startActivityForResult(i, 0);
                    }
                    break;
                case R.id.authorAvatarOriginal:
                case R.id.authornametextOriginal:
                case R.id.authorscreennametextOriginal:
                case R.id.authorAvatar:
                case R.id.authornametext:
                    tracker.sendEvent("permalink", "Click", "Author", null);
                    BigInteger authorId = currentPost.getAuthor_id();
                    // The Twitter profile opens only for a positive author id; zero or negative
                    // ids do nothing.
                    if (authorId.compareTo(BigInteger.ZERO) > 0) {
                        String format = "https://twitter.com/intent/user?user_id=%s";
                        String url = String.format(format, authorId);
                        Intent intent = IntentUtils.getIntentLinkOpener(getActivity(), url, 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.headlineOriginal:
                case R.id.providerImageOriginal:
                case R.id.dateOriginal:
                case R.id.providerImage:
                case R.id.date:
                    String url = currentPost.getProviderUrl();
                    tracker.sendEvent("permalink", "Click out", url, null);
                    Intent intent = IntentUtils.getIntentLinkOpener(getActivity(), url, referer);
                    startActivity(intent);
                    break;
                case R.id.replyOriginal:
                    tracker.sendEvent("permalink", "Click", "Twitter Reply", null);
                    String provider_post_id = currentPost.getProvider_post_id();
                    // Opens Twitter's reply intent for the original tweet's provider post id.
                    Uri uri = Uri.parse("https://twitter.com/intent/tweet?in_reply_to=" + provider_post_id);
                    Intent intent_reply = IntentUtils.getIntentLinkOpener(getActivity(), uri.toString(), 1);
                    startActivity(intent_reply);
                    break;
                case R.id.retweetOriginal:
                    tracker.sendEvent("permalink", "Click", "Twitter Retweet", null);
                    provider_post_id = currentPost.getProvider_post_id();
                    // Retweet and favourite run on their own threads with the provider post id.
                    new Thread(new RetweetRunnable(this, provider_post_id)).start();
                    break;
                case R.id.favoriteOriginal:
                    tracker.sendEvent("permalink", "Click", "Twitter Favorite", null);
                    provider_post_id = currentPost.getProvider_post_id();
                    new Thread(new FavoriteRunnable(this, provider_post_id)).start();
                    break;
                case R.id.twitter_share:
                    tracker.sendEvent("Twitter",
                            "share", currentPost.getPost_url(), null);
                    SocialUtils.shareOnTwitter(getActivity(), getShareTitle(), postUrl);
                    break;
                case R.id.facebook_share:
                    tracker.sendEvent("Facebook",
                            "share", currentPost.getPost_url(), null);
                    SocialUtils.shareOnFacebook(getActivity(), getShareTitle(), postUrl);
                    break;
                case R.id.mainImage:
                case R.id.headline:
                case R.id.rebelbloc_original_source:
                case R.id.read_full_article:
                    tracker.sendEvent("permalink", "Click out", "Published By", null);
                    String original_url = currentPost.getOriginal_url();

                    // Same absence test as the white-label branch of bindPost. Taps on the image,
                    // headline, source row or read-more button do nothing without a usable
                    // original URL.
                    if (original_url != null && !original_url.equals("")
                            && !original_url.equals("null")
                            && !original_url.startsWith(WhiteLabelHelper.getWhiteLabelApiBasehost(getActivity()))) {
                        Intent linkIntent = IntentUtils.getIntentLinkOpener(getActivity(), original_url, referer);
                        startActivity(linkIntent);
                    }
                    break;
                case R.id.prev_container:
                    // The current permalink is popped before the neighbour is shown. The fourth
                    // argument is true for previous and false for next, and the same post list and
                    // action-bar flag are passed on.
                    getActivity().getSupportFragmentManager().popBackStack();
                    showPostListener.onShowPostAnimated(prevIndex,
                            postList, true, true, customizeActionBar);
                    break;
                case R.id.next_container:
                    getActivity().getSupportFragmentManager().popBackStack();
                    showPostListener.onShowPostAnimated(nextIndex,
                            postList, true, false, customizeActionBar);
                    break;
                case R.id.reddit_share:
                    tracker.sendEvent("Reddit",
                            "share", currentPost.getPost_url(), null);
                    SocialUtils.shareOnReddit(getActivity(), getShareTitle(), postUrl);
                    break;
                case R.id.gplus_share:
                    tracker.sendEvent("Google+",
                            "share", currentPost.getPost_url(), null);

                    Intent intent_gplus = SocialUtils.getGPlusShareIntent(getActivity(), getShareTitle(), postUrl);

                    // Without an app that handles the Google+ share intent, the web share page is
                    // opened with the post URL.
                    try {
                        getActivity().startActivityForResult(intent_gplus, 0);
                    } catch (ActivityNotFoundException e) {
                        String urlTemplate = "https://plus.google.com/share?url=<url>";
                        urlTemplate = urlTemplate.replace("<url>", currentPost.getPost_url());

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlTemplate));
                        getActivity().startActivity(i);
                    }
                    break;
                case R.id.comments_share:
                    if (RebelUserInfo.isUserLogged()) {
                        onShowCommentsAction();
                    } else {
                        Intent intent_user_login = new Intent(getActivity(), Login.class);
                        startActivity(intent_user_login);
                    }
                    break;
                case R.id.lbl_posted_by_url:
                    tracker.sendEvent("permalink", "Click", "Posted By", null);
                    // Posts the reposting site's details on the default EventBus.
                    EventBus.getDefault().post(new NewFollowingSite(currentPost.getRestickedSiteName(),
                            currentPost.getRestickedSiteTitle(), currentPost.getRestickedSiteLogo(),
                            currentPost.getRestickedSiteId()));
                    break;
                case R.id.fab_share:
                    tracker.sendEvent("permalink_menu", "Click", "Share", null);
                    final RebelBlocObject post = currentPost;
                    // Same choice as getShareTitle: a non-empty headline, else a non-empty cleaned
                    // tweet text, else an empty string.
                    String headline = post.getHeadline() != null
                            && post.getHeadline().compareTo("") != 0
                            ? post.getHeadline() : post.getTwitterHeadline() != null
                            && post.getTwitterHeadlineClean().compareTo("") != 0
                            ? post.getTwitterHeadlineClean() : "";
                    String imageUrl = post.getImage300x();
                    // The shortened URL is used only in white-label builds; other builds always
                    // share the share form of the post URL.
                    String destUrl = post.getShortenUrl() != null
                            && WhiteLabelHelper.isWhiteLabel(getActivity())
                            ? post.getShortenUrl() : SocialUtils.getUrlToShare(post.getPost_url());
                    final SharePostDialogFragment dialog = new SharePostDialogFragment(headline, destUrl, imageUrl);
                    dialog.show(getFragmentManager(), "");
                    break;
                default:
                    break;
            }
        }
    }

    private String getShareTitle() {
        String headline;
        // A non-empty headline wins. Otherwise the cleaned tweet text is used when the raw tweet
        // headline exists and the cleaned text is non-empty, else "".
        if (currentPost.getHeadline() != null && currentPost.getHeadline().compareTo("") != 0) {
            headline = currentPost.getHeadline();
        } else if (currentPost.getTwitterHeadline() != null && currentPost.getTwitterHeadlineClean().compareTo("") != 0) {
            headline = currentPost.getTwitterHeadlineClean();
        } else {
            headline = "";
        }
        return headline;
    }

    /**
     * Handles the connection becoming available again.
     * @param event connection changed event
     */
    public void onEvent(final ConnectionChanged event) {
        // Acts only when the connection comes back while the fragment is attached. The pending
        // work runs on the UI thread through PendingPermalinkRunnable.
        if (event.connected && getActivity() != null) {
            getActivity().runOnUiThread(new PendingPermalinkRunnable(this));
        }
    }

    @Override
    public void onCommentsClicked() {
        onShowCommentsAction();
    }

    @Override
    public void onCommentsLoaded() {
        // Called when the child comments fragment finishes loading, so an open-at-comments request
        // lands on the final layout.
        if (scrollToComments) {
            scrollToComments();
        }
    }

    @Override
    public void onAuthorClicked(int userSubsiteId) {

    }

    @Override
    public void onUrlShortened(String url) {
        // Stores the shortened URL on the post so onClick can share it.
        currentPost.setShortenUrl(url);
    }

    public RebelBlocObject getRebelBloc() {
        return currentPost;
    }

}
