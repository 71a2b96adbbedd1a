/*
 * Runs the screen for writing a new post, editing or reposting an existing one, or saving it as a
 * draft, including content shared in from other apps. onCreate binds the views and listeners,
 * reads the flags and target site from the intent extras, turns shared text or images into
 * headline, body and cover, and then calls loadPost to fill the form from an existing post. The
 * cover lives in shared fields: coverImageView shows it, coverImageResponse holds the server's
 * upload result, and uploadingCover blocks publishing until CoverImageUploadTask or an upload
 * callback finishes. On publish, buildPostJson collects the whole form state into one JSON object;
 * buildPostMap converts it into a map for the draft endpoints. Results from the advanced options,
 * image editor and crop screens come back through onActivityResult, keyed by RequestCode.
 */
package com.fennovel.android.activities.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.image_search.GiphyImageSearchAdapter;
import com.fennovel.android.api.image_search.GiphyImageServices;
import com.fennovel.android.api.image_search.GoogleImageSearchAdapter;
import com.fennovel.android.api.image_search.GoogleImageServices;
import com.fennovel.android.api.images.CountingTypedFile;
import com.fennovel.android.api.images.RMUploadImageServices;
import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.api.images.UploadUrlMainImageRequest;
import com.fennovel.android.api.posts.PostServices;
import com.fennovel.android.api.scraper.RMScraperServices;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.async.CheckSessionAsync;
import com.fennovel.android.data.NewPostImage;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.ShortcodeEmbed;
import com.fennovel.android.data.UploadedImageObject;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.site;
import com.fennovel.android.text.style.ExpanderUrlSpan;
import com.fennovel.android.text.style.IconExpanderSpan;
import com.fennovel.android.text.style.RmImageSpan;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.BitmapUtils;
import com.fennovel.android.util.DisplayUtils;
import com.fennovel.android.util.FileUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.ProgressListener;
import com.fennovel.android.util.RMHtml;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.OnTouchClickCustom;
import com.fennovel.android.views.GifWebView;
import com.fennovel.android.views.FennoVelPostViewHolder;
import com.fennovel.android.views.RichEditText;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * Acts as the click listener for its own buttons, as the touch listener for the body (so taps on
 * inline images open the editor), and as the body's formatting listener (so the bold, italic,
 * underline and strike toggles follow the cursor).
 */
public class EditPostActivity extends ActionBarActivity implements View.OnClickListener, View.OnTouchListener, RichEditText.OnUpdateFormattingListener {

    /**
     * Intent extra keys. onCreate reads most of these by the same literal strings, so changing a
     * value here also means changing those reads.
     */
    public static final String ARG_SHOW_COMMENTS = "show_comments";
    public static final String ARG_SITE_ID = "siteid";
    public static final String ARG_REBELBLOC = "rebelbloc";
    public static final String ARG_ORIGINAL_SITE_ID = "original_site_id";

    /**
     * Set by onTouch once a touch on the body has moved more than 2dp and cleared on ACTION_UP, so
     * that a drag over an inline image does not open the image editor.
     */
    private boolean scrolled;

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult; each
     * value must stay distinct.
     */
    public class RequestCode {
        public static final int REQUESTCODE_EDITOR = 2234;
        public static final int REQUESTCODE_EDITOR_COVERIMAGE = 2235;
        public static final int CROP_COVER = 2236;
        public static final int ADVANCE_OPTION = 204;
    }

    /**
     * Copied from the intent extras in onCreate. isRepost changes the title, the publish label,
     * the duplicate check and the starting JSON in buildPostJson. isDraft and isEditAndPost only
     * change the publish button's label.
     */
    boolean isRepost = false;
    private boolean isEditAndPost = false;
    boolean isDraft = false;

    public static final String ARG_SUBPAGE_ID = "subpageid";

    private boolean showComments;
    /**
     * The sub-page the post is being reposted from, or -1 when none is given. isDuplicatePost
     * compares it with the selected sub-pages, and buildPostJson sends it as from_subpage, with -1
     * lowered to 0.
     */
    int subpageId = -1;
    /**
     * Taken from the edited post; a value of 2 makes loadPost show the original tweet card and
     * keep the raw headline.
     */
    int providerId = 0;
    private int originalSiteId;
    ArrayList<NewPostImage> coverImages;
    String pendingHeadline;
    String pendingText;
    int siteId;
    /**
     * Target sub-pages. New posts start with {0}, and publishing is refused while the array is
     * empty.
     */
    int[] selectedSubpageIds;
    /**
     * Starts as an empty array so that the tag loop in buildPostJson has something to iterate
     * before the edited post or the advanced options screen replaces it.
     */
    String[] tags = new String[] {};

    /**
     * Kept as 0 or 1 because it is sent unchanged as direct_links_out; the advanced options screen
     * receives it as a boolean (1 means true).
     */
    int directLinksOut;
    String originalUrl;
    String rawShareUrl;
    String videoUrl;
    String iframeHeight;
    /**
     * True only while linkifyBody inserts the icon space after a link, so that a nested
     * linkifyBody call made during that insert returns at once.
     */
    boolean expandingLink;

    Context context;
    private Picasso picasso;
    private RelativeLayout coverLayout;
    private RelativeLayout addCoverLayout;
    private ProgressBar coverProgressBar;
    ImageView coverImageView;
    GifWebView gifImageView;
    private ImageView shareToLogoView;
    private ImageButton removeCoverButton;
    private ImageButton cropCoverButton;
    EditText headlineEditText;
    RichEditText bodyEditText;

    TextView stageTextView;
    private ProgressDialog progressDialog;

    public static final String ARG_IS_REPOST = "isRepost";
    public static final String ARG_IS_DRAFT = "isDraft";
    public static final String ARG_IS_EDIT_AND_POST = "isEditAndPost";
    public static final String ARG_IS_SAVED_DRAFT = "isSavedDraft";

    ToggleButton boldToggle;
    ToggleButton italicToggle;
    ToggleButton underlineToggle;
    ToggleButton strikeToggle;

    RebelBlocObject editedPost;
    private SubPageVO selectedStage;
    private FennoVelPostViewHolder originalTweetViewHolder;

    Paint headlinePaint;
    Paint grayPaint;
    Paint mediumBlackPaint;
    String siteName;

    /**
     * Chooses which view setCoverVisible shows for the cover: the GIF web view when true, the
     * plain image view when false.
     */
    Boolean coverLayoutMode = false;
    GiphyImageServices giphyImageServices;
    /**
     * Cleared by removeCoverImage; while false, searchCoverImage does not look up a cover
     * automatically.
     */
    boolean coverEnabled = true;
    GoogleImageServices googleImageServices;
    /**
     * True from the start of a cover upload until its result arrives; the publish button refuses
     * to submit while it is set.
     */
    boolean uploadingCover = false;
    List<SubPageVO> stages;

    /**
     * The cover as last confirmed by an upload, or rebuilt from the edited post. buildPostJson
     * takes the image fields from it; when it is null the post is sent with type "page".
     */
    UploadImageResponse coverImageResponse;
    private String coverImagePath;

    RMUploadImageServices imageUploadServices;
    private PostServices postServices;

    /**
     * Records whether the shown cover was decoded from a local file (true) or loaded from a web
     * URL (false).
     */
    boolean coverFromLocal;
    boolean isSavedDraft = false;
    /**
     * Y position of the previous body touch event, compared against the current one to detect
     * scrolling.
     */
    private float lastTouchY = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_post);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.add_post);

        // Service proxies are created once per activity and reused by every search and upload
        // below.
        googleImageServices = GoogleImageSearchAdapter.getRestAdapter().create(GoogleImageServices.class);
        giphyImageServices = GiphyImageSearchAdapter.getRestAdapter().create(GiphyImageServices.class);
        imageUploadServices = RebelfitAdapter.getRestAdapter(false).create(RMUploadImageServices.class);

        postServices = RebelfitAdapter.getRestAdapter().create(PostServices.class);

        coverImages = new ArrayList<NewPostImage>();
        context = this;

        // Checks the session in the background on entry; the same check runs again just before
        // publishing.
        new CheckSessionAsync((Activity) context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        picasso = PicassoUtils.with(this);

        // Paints prepared for drawing text, in black, medium black and bright gray; the first two
        // get fixed text sizes of 50 and 20 pixels.
        headlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headlinePaint.setColor(context.getResources().getColor(R.color.black));
        headlinePaint.setTextSize(50);

        mediumBlackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mediumBlackPaint.setColor(context.getResources().getColor(R.color.fennovel_black_medium));
        mediumBlackPaint.setTextSize(20);

        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColor(context.getResources().getColor(R.color.fennovel_gray_bright));

        addCoverLayout = (RelativeLayout) findViewById(R.id.addCoverImageLayout);
        addCoverLayout.setOnClickListener(this);
        coverLayout = (RelativeLayout) findViewById(R.id.coverImageLayout);
        gifImageView = (GifWebView) findViewById(R.id.gif_image);
        coverImageView = (ImageView) findViewById(R.id.coverImage);
        coverImageView.setOnClickListener(this);
        headlineEditText = (EditText) findViewById(R.id.editTextHeadline);

        bodyEditText = (RichEditText) findViewById(R.id.editRichTextBody);
        // The activity handles the body's touches itself so that a tap on an inline image can be
        // turned into an image-editor launch.
        bodyEditText.setOnTouchListener(this);
        // Registered before the toggle buttons are looked up below, which is why updateToggle
        // checks each toggle for null.
        bodyEditText.setOnUpdateFormattingListener(this);
        coverProgressBar = (ProgressBar) findViewById(R.id.progressBarCoverImage);

        TextView tvAddCoverImageLogo = (TextView) findViewById(R.id.addCoverImageLogo);
        tvAddCoverImageLogo.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Whitney-Semibold-Bas.otf"));

        shareToLogoView = (ImageView) findViewById(R.id.shareToLogo);
        originalTweetViewHolder = new FennoVelPostViewHolder(findViewById(android.R.id.content));

        cropCoverButton = (ImageButton) findViewById(R.id.cropCoverBtn);
        cropCoverButton.setOnClickListener(this);

        removeCoverButton = (ImageButton) findViewById(R.id.removeCoverBtn);
        removeCoverButton.setOnClickListener(this);

        // Crop and remove start disabled; they are enabled once an upload finishes or when an
        // edited post already has a cover.
        toggleCoverButtons(false);

        boldToggle = (ToggleButton) findViewById(R.id.boldToggle);
        italicToggle = (ToggleButton) findViewById(R.id.italicToggle);
        underlineToggle = (ToggleButton) findViewById(R.id.underlineToggle);
        strikeToggle = (ToggleButton) findViewById(R.id.strikeToggle);
        Button removeFormattingButton = (Button) findViewById(R.id.removeFormattingButton);
        ImageView addImageButton = (ImageView) findViewById(R.id.addImageButton);
        stageTextView = (TextView) findViewById(R.id.changeStage);
        ImageView advancedPostOptions = (ImageView) findViewById(R.id.advanceOptions);

        shareToLogoView.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        stageTextView.setOnClickListener(this);
        advancedPostOptions.setOnClickListener(this);

        // One shared listener gives the logo, add-image and advanced-option buttons the same gray
        // touch tint.
        OnTouchClickCustom onTouchFilterListener = new OnTouchClickCustom(getResources(), R.color.fennovel_gray_normal);
        shareToLogoView.setOnTouchListener(onTouchFilterListener);
        addImageButton.setOnTouchListener(onTouchFilterListener);
        advancedPostOptions.setOnTouchListener(onTouchFilterListener);

        headlineEditText.setOnFocusChangeListener(new EditTextFocusListener(this));
        bodyEditText.setOnFocusChangeListener(new FormattingToolbarFocusListener(this));
        bodyEditText.addTextChangedListener(new TextChangeWatcher(this));

        // Toggle listeners are attached after the formatting listener, so a toggle changed by
        // updateToggle also calls toggleEffect on the body.
        ToggleButtonsListener toggleButtonListener = new ToggleButtonsListener();
        boldToggle.setOnCheckedChangeListener(toggleButtonListener);
        italicToggle.setOnCheckedChangeListener(toggleButtonListener);
        underlineToggle.setOnCheckedChangeListener(toggleButtonListener);
        strikeToggle.setOnCheckedChangeListener(toggleButtonListener);
        removeFormattingButton.setOnClickListener(new EditPostButtonListener());

        Bundle extras = getIntent().getExtras();
        showComments = extras.getBoolean("show_comments", false);
        siteId = extras.getInt("siteid");
        // A missing extra reads as 0; both 0 and -1 fall back to the user's last own site.
        if (siteId == 0 || siteId == -1) {
            siteId = RebelUserInfo.getLastOwnSiteId();
        }
        // Null when a new post is being created; loadPost and several handlers branch on this.
        editedPost = extras.getParcelable("rebelbloc");

        isRepost = extras.getBoolean("isRepost", false);
        isEditAndPost = extras.getBoolean("isEditAndPost", false);
        isDraft = extras.getBoolean("isDraft", false);
        isSavedDraft = extras.getBoolean("isSavedDraft", false);
        subpageId = extras.getInt(ARG_SUBPAGE_ID, -1);
        originalSiteId = getIntent().getExtras().getInt(ARG_ORIGINAL_SITE_ID);

        String action = getIntent().getAction();
        String type = getIntent().getType();

        // Text shared from another app fills both the body and the headline, and any word that
        // parses as a URL is sent to the scraper. Text over 110 characters gets a headline of its
        // first 40 characters plus "...", so a 150-character share gives a 43-character headline;
        // shorter text becomes the headline unchanged.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String content = getIntent().getStringExtra(Intent.EXTRA_TEXT).trim();
                scrapLinks(content);
                bodyEditText.setText(content);
                if (content.length() > 110) {
                    headlineEditText.setText(content.substring(0, 40) + "...");
                } else {
                    headlineEditText.setText(content);
                }
            } else if (type.startsWith("image/")) {
                setmDirectLinkOut(false);
                Uri imageUri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                NewPostImage image = new NewPostImage();
                image.setLocalUri(imageUri);
                handleImageCover(image);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {

                ArrayList<Uri> imageUris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                for (int i = 0; i < imageUris.size(); i++) {
                    handleImageBody(imageUris.get(i));
                }
            }

        }
        // Runs after the shared content has been applied. For a new post loadPost does not touch
        // the headline, body or cover, so the shared content survives.
        loadPost();
        // Stages for the chosen site are fetched asynchronously; SubPagesCallback receives them.
        RebelUserInfo.getStages(this, siteId, new SubPagesCallback(this));
    }

    /**
     * Called by the body as the cursor moves over formatted text, so each toggle shows whether its
     * style is active at that point. A toggle may still be null if this runs before onCreate has
     * looked it up.
     */
    @Override
    public void updateToggle(RichEditText.RmSpan span, boolean active) {
        if (span == RichEditText.RmSpan.BOLD && boldToggle != null) {
            boldToggle.setChecked(active);
        }
        if (span == RichEditText.RmSpan.ITALIC && italicToggle != null) {
            italicToggle.setChecked(active);
        }
        if (span == RichEditText.RmSpan.UNDERLINE && underlineToggle != null) {
            underlineToggle.setChecked(active);
        }
        if (span == RichEditText.RmSpan.STRIKETHROUGH && strikeToggle != null) {
            strikeToggle.setChecked(active);
        }
    }

    /**
     * Fills the form from editedPost. refreshSite runs first so that an unknown siteId is replaced
     * and the site logo and name are loaded. Without an edited post it only sets the default
     * sub-page, the title and direct links out.
     */
    private void loadPost() {
        refreshSite(siteId);
        if (editedPost != null) {
            if (isRepost) {
                getSupportActionBar().setTitle(R.string.re_post);
            } else {
                getSupportActionBar().setTitle(R.string.edit_post_title);
            }
            providerId = editedPost.getProvider_id();
            // Provider 2 posts keep their raw headline, get a hint inviting a new one, and show
            // the original tweet card.
            if (editedPost.getProvider_id() == 2) {
                headlineEditText.setText(editedPost.getHeadline());
                headlineEditText.setHint(R.string.write_your_own_headline_or_just_post);
                displayOriginalTweet();
            } else {
                headlineEditText.setText(editedPost.getVisibleHeadline());
            }

            String body = editedPost.getBody();
            // Each shortcode in the body is replaced with a self-closing tag that EmbedTagHandler
            // can render. Twitter embeds are matched to their ShortcodeEmbed by uniqueId to get
            // the author, screen name and text. Video, Vine and YouTube embeds take their URL from
            // the second space-separated word, so a shortcode "A B C" gives the URL "B". The whole
            // original shortcode is URL-encoded into data-shortcode so it can be restored. The
            // checks run in order, so a shortcode containing more than one keyword takes the first
            // branch that matches.
            if (editedPost.isHasShortcode()) {
                Enumeration<String> enumKey = editedPost.getShortcodesIds().keys();
                while (enumKey.hasMoreElements()) {
                    String key = enumKey.nextElement();
                    String originalShortcodeEmbed = editedPost.getShortcodesIds().get(key);
                    // The default replacement, used when the shortcode does not match any of the
                    // four kinds below.
                    String processedShortcodeEmbed = editedPost.getShortcodes().get(originalShortcodeEmbed);
                    if (originalShortcodeEmbed.contains("twitter_embed")) {
                        for (ShortcodeEmbed shortcodeEmbed : editedPost.getShortcodeEmbeds().values()) {
                            if (!Utils.isEmpty(shortcodeEmbed.uniqueId) && shortcodeEmbed.uniqueId.equals(key)) {
                                Hashtable params = shortcodeEmbed.params;
                                try {
                                    processedShortcodeEmbed = "<twitter_embed"
                                            + " data-author_name=\"" + (String) params.get("name") + "\""
                                            + " data-screen_name=\"" + (String) params.get("screen_name") + "\""
                                            + " data-tweet_text=\"" + (String) params.get("text") + "\""
                                            + " data-shortcode=\"" +
                                            URLEncoder.encode(originalShortcodeEmbed, "utf-8") + "\"" + " />";
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (originalShortcodeEmbed.contains("proxy-video")) {
                        try {
                            String[] params = originalShortcodeEmbed.split(" ");
                            String url = "";
                            if (params.length > 1) {
                                url = params[1];
                            }
                            processedShortcodeEmbed =
                                    "<proxy-video"
                                            + " data-text=\"Video Embed\""
                                            + " data-url=\"" + url + "\""
                                            + " data-shortcode=\"" +
                                            URLEncoder.encode(originalShortcodeEmbed, "utf-8") + "\""
                                            + " />";
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (originalShortcodeEmbed.contains("vine")) {
                        try {
                            String[] params = originalShortcodeEmbed.split(" ");
                            String url = "";
                            if (params.length > 1) {
                                url = params[1];
                            }
                            processedShortcodeEmbed =
                                    "<vine"
                                            + " data-text=\"Vine Embed\""
                                            + " data-url=\"" + url + "\""
                                            + " data-shortcode=\"" +
                                            URLEncoder.encode(originalShortcodeEmbed, "utf-8") + "\""
                                            + " />";
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (originalShortcodeEmbed.contains("youtube")) {
                        try {
                            String[] params = originalShortcodeEmbed.split(" ");
                            String url = "";
                            if (params.length > 1) {
                                url = params[1];
                            }
                            processedShortcodeEmbed = "<youtube"
                                    + " data-text=\"Youtube Embed\""
                                    + " data-url=\"" + url + "\""
                                    + " data-shortcode=\""
                                    + URLEncoder.encode(originalShortcodeEmbed, "utf-8") + "\"" + " />";

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Every occurrence of the original shortcode text in the body is replaced, not
                    // just the first.
                    body = body.replace(originalShortcodeEmbed, processedShortcodeEmbed);
                }
            }
            // Toggle updates are switched off while the converted HTML is loaded and switched back
            // on afterwards.
            bodyEditText.isToggleEnabled = false;
            bodyEditText.setText(RMHtml.fromHtml(body, null, new EmbedTagHandler(this), context));
            bodyEditText.isToggleEnabled = true;
            videoUrl = editedPost.getVideo();

            // An existing cover is shown through the web URL branch of handleImageCover, so
            // nothing is uploaded again. Its thumbnails, size and original URL are copied from the
            // post; image_size falls back to an empty string when the post JSON lacks it.
            if (!Utils.isEmpty(editedPost.getImage300x())) {
                NewPostImage coverImage = new NewPostImage();
                coverImage.setInetURL(editedPost.getImage());

                UploadedImageObject imageObject = new UploadedImageObject();
                imageObject.setThumb_210x(editedPost.getImage300x());
                imageObject.setThumb_35x35(editedPost.getImage35x35());
                imageObject.setThumb_origin(editedPost.getImage());
                imageObject.setHeight(editedPost.getHeight());
                imageObject.setWidth(editedPost.getWidth());

                try {
                    imageObject.setOrig_size(editedPost.getOrigJsonObject().getString("image_size"));
                } catch (JSONException e1) {
                    imageObject.setOrig_size("");
                }

                imageObject.setId(-1);
                coverImage.setmUploadedImageObject(imageObject);

                handleImageCover(coverImage);

                // Stands in for an upload result so that buildPostJson still sends the cover.
                // nextInt(100000) + 1 gives an id between 1 and 100000, which is sent as image_id.
                // The crop and remove buttons are enabled directly, because no upload task will
                // enable them.
                coverImageResponse = new UploadImageResponse();
                coverImageResponse.id = new Random().nextInt(100000) + 1;
                coverImageResponse.height = editedPost.getHeight();
                coverImageResponse.width = editedPost.getWidth();
                coverImageResponse.image_original_url = editedPost.getImage();
                coverImageResponse.manual_image_crops = editedPost.getManualImageCrops();
                toggleCoverButtons(true);
            }

            // Sub-pages, original URL, share URL, tags and direct links out are carried over so
            // that saving keeps them unless they are changed.
            selectedSubpageIds = editedPost.getSubpages();
            if (!Utils.isEmpty(editedPost.getOriginal_url())) {
                originalUrl = editedPost.getOriginal_url();
            }

            if (!Utils.isEmpty(editedPost.getRawShareUrl())) {
                rawShareUrl = editedPost.getRawShareUrl();
            }

            tags = editedPost.getTags();
            directLinksOut = editedPost.getDirect_links_out();
        } else {
            // Sub-page 0 is selected by default, so the publish check for at least one page passes
            // for a new post.
            selectedSubpageIds = new int[] { 0 };
            getSupportActionBar().setTitle(R.string.add_post);
            setmDirectLinkOut(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_post_action_bar, menu);
        // The publish item uses a custom action view, so its inner layout gets the click and touch
        // listeners; clicks reach onClick under custom_post_button.
        MenuItem customPostItem = menu.findItem(R.id.topbar_publish_post);
        View customPostView = MenuItemCompat.getActionView(customPostItem);


        // add style to custom publish button
        OnTouchClickCustom onTouchFilterListener = new OnTouchClickCustom(getResources(), R.color.fennovel_gray_normal);
        View superLayout = customPostView.findViewById(R.id.custom_post_button);
        superLayout.setOnClickListener(this);
        superLayout.setOnTouchListener(onTouchFilterListener);

        // The label reads REPOST for reposts and SAVE, without its icon, when editing an existing
        // post that is not also being posted. In other cases the layout's own label stays.
        if (isRepost) {
            // set text to REPOST
            ((TextView) customPostView
                    .findViewById(R.id.text_custom_post_button))
                    .setText(R.string.repost_singular);
        } else if (editedPost != null && !isEditAndPost) {
            // set text to SAVE and hide the icon
            (customPostView.findViewById(R.id.img_custom_post_button)).setVisibility(View.GONE);
            ((TextView) customPostView
                    .findViewById(R.id.text_custom_post_button))
                    .setText(R.string.save);
        }
        // The comments item shows only when the caller asked for comments and comments are enabled
        // for this app; the save item only when drafts are enabled.
        menu.findItem(R.id.action_comments).setVisible(showComments && WhiteLabelHelper.commentsEnabled(this));
        MenuItem save = menu.findItem(R.id.save);
        if (save != null) {
            save.setVisible(WhiteLabelHelper.isDraftsEnabled(this));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up and save both close the screen. Save starts the draft request first, and its callback
        // may arrive after finish().
        if (id == android.R.id.home) {
            // handle up action
            finish();
        } else if (id == R.id.save) {
            saveDraft();
            finish();
        } else if (id == R.id.action_comments) {
            // Opens the comments for the edited post; this needs editedPost, which exists when the
            // caller asked to show comments for a post.
            Intent intent = new Intent(this, CommentsActivity.class);
            intent.putExtra("post_id", editedPost.getId());
            intent.putExtra("site_id", editedPost.getSite_id());
            intent.putExtra("post_url", editedPost.getPost_url());
            intent.putExtra("edit_post", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the whole form as a draft, with post_was_edited forced to true. A new draft is created
     * unless the screen was opened from a saved draft; in that case the draft with editedPost's id
     * is updated.
     */
    public void saveDraft() {
        RebelBlocCallback callback = new RebelBlocCallback(this);
        Map<String, Object> params = buildPostMap();
        params.put("post_was_edited", true);
        if (!isSavedDraft) {
            postServices.createDraft(siteId, params, callback);
        } else {
            postServices.updateDraft(siteId, editedPost.getId(), params, callback);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // Tapping the empty cover area and tapping an existing cover both open the same cover
        // image picker.
        case R.id.addCoverImageLayout:
            new AddImageDialogFragment(AddImageDialogFragment.ImageType.COVER).show(getSupportFragmentManager(), "");
            break;
        case R.id.coverImage:
            new AddImageDialogFragment(AddImageDialogFragment.ImageType.COVER).show(getSupportFragmentManager(), "");
            break;
        case R.id.removeCoverBtn:
            removeCoverImage();
            break;
        case R.id.cropCoverBtn:
            // A cover loaded from a URL has no local file, so CropImageTask first renders the
            // shown bitmap to a temporary file. A local or already rendered cover goes straight to
            // the crop screen with its path and the current upload response.
            if (Utils.isEmpty(coverImagePath)) {
                new CropImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Intent cropIntent = new Intent(context, CropToolActivity.class);
                cropIntent.putExtra("image_path", coverImagePath);
                cropIntent.putExtra("image", coverImageResponse);
                startActivityForResult(cropIntent, RequestCode.CROP_COVER);
            }
            break;

        case R.id.shareToLogo:
            new EditPostSiteSelector(siteId, selectedSubpageIds).show(getSupportFragmentManager(), getResources().getString(R.string.where_to_post));
            break;

        case R.id.addImageButton:
            new AddImageDialogFragment(AddImageDialogFragment.ImageType.BODY).show(getSupportFragmentManager(), "");
            break;

        // When no stages were loaded, this tap saves a draft instead of opening the stage picker.
        case R.id.changeStage:
            if (!Utils.isEmpty(stages)) {
                StageDialogFragment.newInstance(stages).show(getFragmentManager(), "");
            } else {
                saveDraft();
            }
            break;

        // Publishing checks, in order: network connection, at least one selected sub-page, a
        // finished cover upload, and no repost into the page it came from. The session check in
        // between runs in the background and does not block. The submission then runs on a plain
        // new thread.
        case R.id.custom_post_button:
            if (!MyApp.isConnected()) {
                Crouton.makeText(this, R.string.connection_problem, Style.ALERT).show();
            } else if (selectedSubpageIds.length <= 0) {
                Crouton.makeText(this, R.string.you_have_to_select_at_least_one_page, Style.ALERT).show();
            } else {
                new CheckSessionAsync((Activity) context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                if (uploadingCover) {
                    Crouton.makeText(this, R.string.uploading_image_please_wait, Style.ALERT).show();
                } else {
                    if (isDuplicatePost()) {
                        Crouton.makeText(this, R.string.sorry_but_the_post_you_are_trying_to_repost_already_exist, Style.ALERT).show();
                    } else {
                        new Thread(new SubmitPostRunnable(this)).start();
                    }
                }
            }
            break;

        case R.id.advanceOptions:
            // Current tags, direct links out (as a boolean) and original URL go to the advanced
            // options screen; its answer comes back under ADVANCE_OPTION.
            Intent intent = new Intent(this, EditPostAdvanceActivity.class);
            intent.putExtra("tags", tags);
            intent.putExtra("directLinkOut", directLinksOut == 1);
            intent.putExtra("originalUrl", originalUrl);
            startActivityForResult(intent, EditPostActivity.RequestCode.ADVANCE_OPTION);
            break;
        default:
            break;
        }
    }

    /**
     * A repost counts as a duplicate only when it targets the site it came from and the selected
     * sub-pages include its source sub-page. With siteId 5, originalSiteId 5 and subpageId 3, the
     * selection {0, 3} is a duplicate and {0} is not.
     */
    private boolean isDuplicatePost() {
        boolean isDuplicate = false;
        if (isRepost && siteId == originalSiteId) {
            Utils.Log("siteid == post_origsiteid?: " + siteId + " == " + originalSiteId);
            for (int selectedSubPageId : selectedSubpageIds) {
                if (selectedSubPageId == subpageId) {
                    isDuplicate = true;
                    break;
                }
            }
        }
        return isDuplicate;
    }

    /**
     * Fills the tweet card from the edited post: the avatar when present, the name, "@" plus the
     * screen name, and the relative creation time. The headline line is hidden when the tweet has
     * no headline.
     */
    public void displayOriginalTweet() {
        String authorAvatar = editedPost.getAuthor_avatar();
        if (!Utils.isEmpty(authorAvatar)) {
            picasso.load(authorAvatar).placeholder(R.drawable.empty_photo).into(originalTweetViewHolder.authorAvatarOriginal);
        }
        originalTweetViewHolder.authornametextOriginal.setText(editedPost.getAuthor_name());
        originalTweetViewHolder.authorscreennametextOriginal.setText("@" + editedPost.getAuthor_screen_name());

        if (!Utils.isEmpty(editedPost.getTwitterHeadline())) {
            originalTweetViewHolder.headlineOriginal.setText(editedPost.getTwitterHeadlineClean());
            originalTweetViewHolder.headlineOriginal.setVisibility(View.VISIBLE);
        } else {
            originalTweetViewHolder.headlineOriginal.setVisibility(View.GONE);
        }

        originalTweetViewHolder.dateOriginal
                .setText(Utils.getTimestampPrettyFormat(context, editedPost.getCreated_ts()));

        originalTweetViewHolder.tweetOriginalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inline images are handed to the rich text view, which builds the image span at the cursor.
     */
    public void handleImageBody(Uri imageUri) {
        bodyEditText.handleImageIntoSpan(imageUri);
    }

    /**
     * A local image is uploaded and decoded for preview. A web image is only displayed through
     * Picasso; callers that need it uploaded, such as setCoverImageFromUrl, start that themselves.
     */
    public void handleImageCover(NewPostImage imageRef) {
        if (imageRef.getLocalUri() != null) {
            Uri localUri = imageRef.getLocalUri();
            try {
                // The resolved file path is kept so that cropping can reuse the file, and the
                // upload starts before decoding, so it runs even if the preview cannot be opened.
                String localPath = FileUtils.getPath(this, localUri);
                coverImagePath = localPath;
                new CoverImageUploadTask(localPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                ContentResolver cr = getContentResolver();
                InputStream stream = cr.openInputStream(localUri);
                // The bitmap is decoded subsampled to about the screen's width.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads the image size. The stream is then reopened because
                // that pass has consumed it. An inSampleSize of 2 would decode half the width and
                // height, which keeps large photos within the screen width.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(stream, null, options);
                int size = getResources().getDisplayMetrics().widthPixels;
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options, size, size);
                options.inJustDecodeBounds = false;
                stream = cr.openInputStream(localUri);
                Bitmap originalImage = BitmapFactory.decodeStream(stream, null, options);

                coverImageView.setImageBitmap(originalImage);
                setCoverVisible(true);
                coverFromLocal = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else { // NewPostImage has a inet url
            // An empty web URL leaves the cover unchanged and hidden.
            String inetPath = imageRef.getInetURL();
            if (!Utils.isEmpty(inetPath)) {
                picasso.load(inetPath).placeholder(R.drawable.empty_photo).into(coverImageView);
                coverFromLocal = false;
                setCoverVisible(true);
            }
        }
    }

    /**
     * Enabled buttons get full opacity (alpha 255) and the active icons; disabled ones get alpha
     * 180, about 70 percent, and the default icons. Backgrounds are swapped only on Jelly Bean and
     * later, because setBackground needs that API level.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	public void toggleCoverButtons(final boolean enabled) {
        if (enabled) {
        	if (Utils.hasJellyBean()) {
        		cropCoverButton.setBackground(getResources().getDrawable(R.drawable.border_background_enable));
        		removeCoverButton.setBackground(getResources().getDrawable(R.drawable.border_background_enable));
        	}
            cropCoverButton.setEnabled(true);
            cropCoverButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_crop_cover));
            cropCoverButton.getBackground().setAlpha(255);            
            removeCoverButton.setEnabled(true);
            removeCoverButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_remove_cover));
            removeCoverButton.getBackground().setAlpha(255);       
        } else {
        	if (Utils.hasJellyBean()) {
        		cropCoverButton.setBackground(getResources().getDrawable(R.drawable.border_background_disable));
        		removeCoverButton.setBackground(getResources().getDrawable(R.drawable.border_background_disable));
        	}
            cropCoverButton.setEnabled(false);
            cropCoverButton.setImageDrawable(context.getResources().getDrawable(R.drawable.crop_default));
            cropCoverButton.getBackground().setAlpha(180);
            removeCoverButton.setEnabled(false);
            removeCoverButton.setImageDrawable(context.getResources().getDrawable(R.drawable.cancel_default));
            removeCoverButton.getBackground().setAlpha(180);
        }
    }

    /**
     * Turning coverEnabled off also stops searchCoverImage from picking a cover automatically. The
     * path, the upload response and coverImages are all cleared, so the post goes without a cover.
     */
    public void removeCoverImage() {
        coverEnabled = false;
        setCoverVisible(false);
        coverImagePath = null;
        coverImageResponse = null;
        coverImages.clear();
    }

    /**
     * With coverLayoutMode false, the GIF view stays hidden and the image view follows the value.
     * The cover frame and the add-cover prompt are always shown opposite to each other.
     * searchCoverImage reads the image view's visibility to decide whether a cover already exists.
     */
    private void setCoverVisible(boolean value) {
        gifImageView.setVisibility(coverLayoutMode ? (value ? View.VISIBLE : View.GONE) : View.GONE);
        coverImageView.setVisibility(coverLayoutMode ? View.GONE : (value ? View.VISIBLE : View.GONE));
        coverLayout.setVisibility(value ? View.VISIBLE : View.GONE);
        addCoverLayout.setVisibility(value ? View.GONE : View.VISIBLE);
    }

    public void setSelectedSubpages(int[] selectedSubpages) {
        selectedSubpageIds = selectedSubpages;
    }

    public void setTags(String[] tagsArray) {
        tags = tagsArray;
    }

    public void setmDirectLinkOut(boolean value) {
        directLinksOut = value ? 1 : 0;
    }

    /**
     * Null or empty values are stored as an empty string.
     */
    public void setmOriginalUrl(String value) {
        originalUrl = Utils.isEmpty(value) ? "" : value;
    }

    /**
     * Switches the target site and reloads its name and logo. An unknown site id falls back to the
     * user's own site in white-label builds and to the last own site otherwise. If that also
     * fails, the site list and the id are logged to Crashlytics and the name becomes empty.
     */
    public void refreshSite(int siteId) {
        this.siteId = siteId;
        site curSite = RebelUserInfo.getSite(this.siteId);
        if (curSite == null) {
            if (WhiteLabelHelper.isWhiteLabel(this)) {
                this.siteId = RebelUserInfo.getUserSiteId();
            } else {
                this.siteId = RebelUserInfo.getLastOwnSiteId();
            }
            curSite = RebelUserInfo.getSite(this.siteId);

        }

        if (curSite == null) {
            Crashlytics.log("list of sites:" + RebelUserInfo.getUserRebelSitesIds());
            Crashlytics.logException(new NullPointerException("null site on EditPostActivity: " + this.siteId));

            siteName = "";
        } else {
            siteName = curSite.getName();
            PicassoUtils picassoUtils = new PicassoUtils();
            if (!Utils.isEmpty(curSite.getDisplay_logo())) {
            	// The site logo is drawn in a circle on the share-to button.
            	picasso.load(curSite.getDisplay_logo())
                        .transform(picassoUtils.new CircleTransform()).placeholder(R.drawable.empty_photo)
                        .into(shareToLogoView);
            }
        }
    }

    public RebelBlocObject getEditedPost() {
        return editedPost;
    }

    boolean scrapLinks(String content) {
        boolean url = false;
        String[] hopefullyALink = content.split("\\s");
        for (String link : hopefullyALink) {
            try {
                new URL(link);
                url = true;
                RMScraperServices.RMScraperService scraperService = RebelfitAdapter.getRestAdapter().create(RMScraperServices.RMScraperService.class);
                scraperService.scrap(link, new ScraperResultCallback(this));
                url = true;
            } catch (MalformedURLException e) {
            }
        }
        return url;
    }

    /**
     * The post work is handed to the wakeful service so it can finish after this screen closes,
     * which it does right away.
     */
    void startPostService(Intent intent) {
        WakefulIntentService.sendWakefulWork(context, intent);
        finish();
    }

    // Looks up a cover image for the given text with the configured search engine
    void searchCoverImage(String query) {
        // Searches only when there is a query, no cover is shown, the user has not removed the
        // cover and custom search is enabled. The engine comes from the preferences and falls back
        // to the default string. An engine value matching neither Google nor Giphy sends no
        // request.
        if (!Utils.isEmpty(query) && coverImageView.getVisibility() != View.VISIBLE && coverEnabled
                && WhiteLabelHelper.isGCSEnabled(this)) {
            String searchEngine = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString(getString(R.string.image_search_engine), getString(R.string.search_engine_default));
            Utils.Log("search_engine", searchEngine);
            if (searchEngine.equals(getString(R.string.google))) {
                googleImageServices.getImage(WhiteLabelHelper.getGoogleCustomSearchApiKey(this),
                        WhiteLabelHelper.getGoogleCustomSearchEngineId(this), "image", "medium",
                        "cc_publicdomain, cc_attribute, cc_sharealike", "large", query,
                        new ImageSearchCallback(this));
            } else if (searchEngine.equals(getString(R.string.giphy))) {
                giphyImageServices.getImage(WhiteLabelHelper.getGiphyKey(context), query,
                        new GiphyCallback(this));
            }
        }
    }

    /**
     * The cover's image object uses fixed sizes (height 480, width 300, size "480x300") because
     * the real sizes are not known before the upload. uploadingCover blocks publishing until
     * ImageUploadCallback answers. handleImageCover then only displays the URL, because this
     * method has already started the upload.
     */
    void setCoverImageFromUrl(String url) {
        NewPostImage coverImage = new NewPostImage();
        coverImage.setInetURL(url);
        if (!Utils.isEmpty(url)) {
            UploadedImageObject imageObject = new UploadedImageObject();
            imageObject.setHeight(480);
            imageObject.setWidth(300);
            imageObject.setOrig_size(Integer.toString(480) + "x" + Integer.toString(300));
            imageObject.setThumb_210x(url);
            imageObject.setThumb_35x35(url);
            imageObject.setThumb_origin(url);
            imageObject.setId(-1);
            coverImage.setmUploadedImageObject(imageObject);
            uploadingCover = true;
            imageUploadServices.upload(new UploadUrlMainImageRequest(url, "local"), new ImageUploadCallback(this));
        }
        handleImageCover(coverImage);
    }

    // Replaces plain links in the body with expandable link spans followed by an embed icon
    void linkifyBody() {
        if (!expandingLink) {
            Linkify.addLinks(bodyEditText, Linkify.WEB_URLS);
            URLSpan[] spans = bodyEditText.getText().getSpans(0, bodyEditText.length(), URLSpan.class);
            if (spans.length > 0) {
                URLSpan span = spans[0];
                while (span != null) {
                    int spanStart = bodyEditText.getText().getSpanStart(span);
                    int spanEnd = bodyEditText.getText().getSpanEnd(span);
                    // A span already detached from the text ends the whole pass.
                    if (spanStart < 0 || spanEnd < 0) {
                        return;
                    }
                    bodyEditText.getText().removeSpan(span);
                    ExpanderUrlSpan expanderSpan = new ExpanderUrlSpan(this, span.getURL());
                    bodyEditText.getText().setSpan(expanderSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (bodyEditText.getText().getSpans(spanEnd, spanEnd + 1, IconExpanderSpan.class).length == 0) {
                        expandingLink = true;
                        Bitmap embedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.embedeable);
                        bodyEditText.getText().insert(spanEnd, " ");
                        bodyEditText.getText().setSpan(new IconExpanderSpan(this, expanderSpan, embedIcon, span.getURL()),
                                spanEnd, spanEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        expandingLink = false;
                    }
                    URLSpan[] nextSpans = bodyEditText.getText().getSpans(spanEnd + 1, bodyEditText.length(), URLSpan.class);
                    if (nextSpans.length > 0) {
                        span = nextSpans[0];
                        continue;
                    }
                    span = null;
                }
            }
        }
    }

    /**
     * Shows a spinner with the given message; dismissDialog may be called when no dialog exists or
     * it is already closed.
     */
    public void showDialog(String text) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The chosen stage is sent by buildPostJson in place of the first loaded stage.
     */
    public void setStage(SubPageVO stage) {
        stageTextView.setText(stage.getTitle());
        selectedStage = stage;
    }

    /**
     * Gson reads every JSON number into a map of plain objects as a Double, so "stage" is put back
     * as an int after the conversion. If buildPostJson fails, an empty map is returned.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> buildPostMap() {
        HashMap<String, Object> userParams;
        try {
            userParams = new HashMap<String, Object>();
            JSONObject paramsObject = buildPostJson();
            userParams = Utils.getGson().fromJson(paramsObject.toString(),
                    userParams.getClass());
            if (paramsObject.has("stage")) {
                userParams.put("stage", paramsObject.getInt("stage"));
            }
        } catch (JSONException e) {
            userParams = new HashMap<String, Object>();
        }
        return userParams;
    }

    /**
     * Collects the form state into the post JSON sent by drafts and publishing. A repost starts
     * from the edited post's original JSON, asks the server not to check for duplicates and, when
     * a site is known, pins the target site and source sub-page; other posts start with id -1.
     * Times are Unix seconds from the device clock.
     */
    private JSONObject buildPostJson() throws JSONException {
        JSONObject json;
        long epoch = System.currentTimeMillis() / 1000;

        if (isRepost) {
            json = editedPost.getOrigJsonObject();
            json.put("check_duplicates", false);
            if (siteId > 0 && siteName != null) {
                json.put("stick_to_site_id", siteId);
                json.put("stick_to_site_name", siteName);

                int fromSubpage = subpageId < 0 ? 0 : subpageId;
                if (fromSubpage >= 0) {
                    json.put("from_subpage", fromSubpage);
                }
            }
        } else {
            json = new JSONObject();
            json.put("id", -1L);
        }

        // Edits and reposts keep the edited post's site_id; only new posts use the currently
        // selected site.
        if (isRepost || editedPost != null) {
            json.put("site_id", editedPost.getSite_id());
        } else {
            json.put("site_id", siteId);
        }

        json.put("user_id", RebelUserInfo.getUserId());

        json.put("provider_id", providerId);

        json.put("is_user_site_owner", true);
        json.put("is_manually_edited", true);

        // add headline
        json.put("headline", headlineEditText.getText().toString());
        json.put("since_id", epoch);

        // add direct_link_out value
        json.put("direct_links_out", directLinksOut);

        // add content value
        json.put("body", bodyEditText.toHtml());

        // add subpages
        JSONArray subpages = new JSONArray();
        for (int subPage : selectedSubpageIds) {
            subpages.put(subPage);
        }

        json.put("subpages", subpages);

        // add original_url
        if (!Utils.isEmpty(originalUrl)) {
            json.put("original_url", originalUrl);
        }

        if (!Utils.isEmpty(rawShareUrl)) {
            json.put("raw_share_url", rawShareUrl);
        }

        // add tags
        JSONArray tagsList = new JSONArray();
        // Empty tags are skipped, so {"a", "", "b"} is sent as ["a", "b"].
        for (String tag : tags) {
            if (!Utils.isEmpty(tag)) {
                tagsList.put(tag);
            }
        }
        json.put("tags", tagsList);

        // add cover image
        if (coverImageResponse != null) {
            json.put("type", "image");

            JSONObject coverImageJson = new JSONObject(MyApp.GSON().toJson(coverImageResponse));
            long id = coverImageJson.getLong("id");
            long width = coverImageJson.getLong("width");
            long height = coverImageJson.getLong("height");
            String image_original_url = coverImageJson.getString("image_original_url");
            coverImageJson.remove("id");
            coverImageJson.remove("width");
            coverImageJson.remove("height");
            coverImageJson.remove("image_original_url");

            json.put("image", image_original_url);
            json.put("image_id", id);
            json.put("image_size", width + "x" + height);

            Iterator<String> it = coverImageJson.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = coverImageJson.get(key);
                json.put(key, value);
            }

            if (json.has("thumbnails")) {
                JSONObject thumbnails = json.getJSONObject("thumbnails");

                if (thumbnails.has("210x")) {
                    json.put("image210x", json.getJSONObject("thumbnails").getString("210x"));
                }
                if (thumbnails.has("300x")) {
                    json.put("image300x", json.getJSONObject("thumbnails").getString("300x"));
                }
                if (thumbnails.has("600x")) {
                    json.put("image600x", json.getJSONObject("thumbnails").getString("600x"));
                }
                if (thumbnails.has("980x")) {
                    json.put("image980x", json.getJSONObject("thumbnails").getString("980x"));
                }
            }
        } else {
            json.put("type", "page");
        }

        // add video url if there's any
        if (videoUrl != null) {
            json.put("video", videoUrl);
            json.put("type", "video");
            if (iframeHeight != null) {
                json.put("iframe_height", iframeHeight);
            }

        }
        
        long editedPostId = -1;
        if (editedPost != null) {
            editedPostId = editedPost.getId();
        }

        // Posts without a server id (new posts and edits of unsaved ones) get a creation time.
        // Saved posts are marked as edited and, when they came from a provider, keep their
        // provider ids.
        if (editedPostId <= 0) {
            json.put("created_ts", epoch);
        } else {
            json.put("post_was_edited", true);
            if (editedPost.getProvider_id() > 0) {
                json.put("provider_id", providerId);
                json.put("provider_post_id", editedPost.getProvider_post_id());
            }
        }

        // A stage is sent only when stages were loaded; without a choice the first loaded stage is
        // used.
        if (!Utils.isEmpty(stages)) {
            int stageId = (int) (selectedStage != null ? selectedStage.getId() : stages.get(0).getId());
            json.put("stage", stageId);
        }

        return json;
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultSuccess,
            Intent returnedIntent) {
        super.onActivityResult(requestCode, resultSuccess, returnedIntent);
        // Cancelled results are ignored, so the form keeps its state.
        if (resultSuccess == RESULT_OK) {
            switch (requestCode) {
            case RequestCode.ADVANCE_OPTION:
                // Tags change only when the extra is present. Direct links out and the original
                // URL are overwritten on every result and default to 0 and an empty string.
                if (returnedIntent.hasExtra("tags")) {
                    setTags(returnedIntent.getStringArrayExtra("tags"));
                }
                setmDirectLinkOut(returnedIntent.getBooleanExtra("directLinkOut", false));
                setmOriginalUrl(returnedIntent.getStringExtra("originalUrl"));
                break;

            case RequestCode.REQUESTCODE_EDITOR_COVERIMAGE:
                // An edited cover comes back as a file path and goes through the local branch of
                // handleImageCover, which uploads it again.
                String path = returnedIntent.getStringExtra("image_path");
                Uri uri = Uri.fromFile(new File(path));

                NewPostImage coverImage = new NewPostImage();
                coverImage.setLocalUri(uri);
                handleImageCover(coverImage);
                break;

            case RequestCode.CROP_COVER:
                // Only the manual crop data is copied into the current upload response; the image
                // itself is not uploaded again.
                UploadImageResponse newCoverImageResponse = returnedIntent.getParcelableExtra("uploadImageResponse");
                coverImageResponse.manual_image_crops = newCoverImageResponse.manual_image_crops;
                break;

            case RequestCode.REQUESTCODE_EDITOR:
                String imagePath = returnedIntent.getStringExtra("image_path");
                // The span is replaced only if an inline image span is still found at the returned
                // position, because the body may have changed while the editor was open.
                int charPosition = returnedIntent.getIntExtra("char_position", -1);
                Spannable text = bodyEditText.getText();
                if (text != null) {
                    RmImageSpan[] spans = text.getSpans(charPosition, charPosition, RmImageSpan.class);
                    if (spans.length != 0) {
                        Uri originalImageUri = Uri.fromFile(new File(imagePath));
                        bodyEditText.handleImageIntoSpan(originalImageUri, charPosition, charPosition, true);
                    }
                }

                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        switch (id) {
        case R.id.editRichTextBody:
            // ACTION_DOWN resets the reference point. Any action code above ACTION_UP, such as a
            // move or a cancel, marks the touch as a scroll once it has moved more than 2dp from
            // the previous event. On a screen where 2dp is 6 pixels, a 7-pixel step counts.
            float y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = y;
            }
            
            if (event.getAction() > MotionEvent.ACTION_UP) {
                int threshold = DisplayUtils.dpToPx(this, 2);
                if (lastTouchY - y > threshold || y - lastTouchY > threshold) {
                    scrolled = true;
                }
            }
            lastTouchY = y;

            // A tap that did not scroll is turned into a character offset by adding the view's
            // scroll to the touch point. An inline image at that offset is sent to the image
            // editor, and the event is consumed so the cursor does not move.
            if (event.getAction() == MotionEvent.ACTION_UP && !scrolled) {
                TextView widget = (TextView) v;

                Spannable buffer = bodyEditText.getText();
                Layout layout = widget.getLayout();
                if (layout != null) {
	                int x = (int) event.getX();
	                int touchY = (int) event.getY();
	
	                x += widget.getScrollX();
	                touchY += widget.getScrollY();
	
	                int line = layout.getLineForVertical(touchY);
	                int off = layout.getOffsetForHorizontal(line, x);
	
	                if (buffer == null) {
	                    return false;
	                }
	
	                RmImageSpan[] spans = buffer.getSpans(off, off, RmImageSpan.class);
	                if (spans.length != 0) {
	                    int spanCharPosition = buffer.getSpanStart(spans[0]);
	                    new ImageSpanPreparationTask(spans, spanCharPosition).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	                    scrolled = false;
	                    return true;
	                }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                scrolled = false;
            }
            break;

        }

        // Unhandled touches go on to the EditText so normal editing and scrolling still work.
        return false;
    }

    /**
     * Renders the tapped inline image to a temporary file in the background, then opens the image
     * editor with that path and the span's character position. The result arrives under
     * REQUESTCODE_EDITOR.
     */
    private final class ImageSpanPreparationTask extends AsyncTask<String, Integer, String> {

        private final int charPosition;
        private final RmImageSpan[] spans;
        private ProgressDialog progressDialog;
        private String imagePath;

        public ImageSpanPreparationTask(RmImageSpan[] spans, int charPosition) {
            this.spans = spans;
            this.charPosition = charPosition;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Preparing image...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            Bitmap bitmap = Utils.drawableToBitmap(spans[0].getDrawable());
            imagePath = Utils.getTemporalBitmapFilePath(bitmap);
            return null;
        }

        @Override
        public void onPostExecute(String imagePath) {
            Intent imageEditor = new Intent(context, ImageEditorActivity.class);
            imageEditor.putExtra("image_path", this.imagePath);
            imageEditor.putExtra("char_position", charPosition);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            startActivityForResult(imageEditor, RequestCode.REQUESTCODE_EDITOR);
        }

    }
    
    /**
     * Renders the displayed cover to a temporary file and opens the crop tool with it. The path is
     * stored in coverImagePath, so later crop taps skip this step.
     */
    private final class CropImageTask extends AsyncTask<String, Integer, String> {
        
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Preparing image...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            Bitmap bitmap = Utils.drawableToBitmap(coverImageView.getDrawable());
            coverImagePath = Utils.getTemporalBitmapFilePath(bitmap);
            return null;
        }

        @Override
        public void onPostExecute(String imagePath) {
            Intent cropIntent = new Intent(context, CropToolActivity.class);
            cropIntent.putExtra("image_path", coverImagePath);
            cropIntent.putExtra("image", coverImageResponse);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            startActivityForResult(cropIntent, RequestCode.CROP_COVER);
        }

    }

    final class CoverImageUploadTask extends AsyncTask<String, Integer, UploadImageResponse> {
        private String imageUrl;
        private ProgressListener progressListener;
        /**
         * Size in bytes of the local file being uploaded; it stays 0 for URL uploads.
         */
        long fileLength = 0;

        CoverImageUploadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            if (coverProgressBar != null) {
                coverProgressBar.setVisibility(View.VISIBLE);
            }
            uploadingCover = true;
        }

        @Override
        protected UploadImageResponse doInBackground(String... arg0) {
            UploadImageResponse response = null;
            if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
                File uploadFile = new File(imageUrl);
                fileLength = uploadFile.length();

                progressListener = new UploadProgressListener(this);
                try {
                    response = imageUploadServices.upload(
                            new CountingTypedFile("image/*", uploadFile, progressListener));
                } catch (RetrofitError e) {
                    // A refused or broken upload gives no response, which onPostExecute expects.
                    response = null;
                }
                if (response == null) {
                    response = null;
                }
            } else {
                coverProgressBar.setProgress(50);
                response = imageUploadServices.upload(new UploadUrlMainImageRequest(imageUrl, "local"));
                coverProgressBar.setProgress(100);
            }
            return response;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress values go straight to the progress bar, so they are read on the same scale
            // as its maximum.
            int progress = values[0];
            Utils.Log(String.format("progress[%d]", progress));
            if (coverProgressBar != null) {
                coverProgressBar.setProgress(progress);
            }
        }

        @Override
        public void onPostExecute(UploadImageResponse imageResponse) {
            uploadingCover = false;

            // A failed upload returns null and keeps the previous response, so the post still uses
            // any earlier cover data.
            if (null != imageResponse) {
                coverImageResponse = imageResponse;
            }
            // The crop and remove buttons are enabled only here, after the upload ends, whether or
            // not it succeeded.
            if (coverProgressBar != null) {
                coverProgressBar.setProgress(100);
                coverProgressBar.setVisibility(View.GONE);
                toggleCoverButtons(true);
            }
        }
    }

    /**
     * Strips the formatting from the selected text of the body.
     */
    public class EditPostButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.removeFormattingButton:
                bodyEditText.clearSelectedSpan();
                break;
            }

        }
    }

    /**
     * Maps each formatting toggle to its span type. Changes caused by updateToggle also arrive
     * here, so the body receives the same state it reported.
     */
    public class ToggleButtonsListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.boldToggle:
                bodyEditText.toggleEffect(RichEditText.RmSpan.BOLD, isChecked);
                break;

            case R.id.italicToggle:
                bodyEditText.toggleEffect(RichEditText.RmSpan.ITALIC, isChecked);
                break;

            case R.id.underlineToggle:
                bodyEditText.toggleEffect(RichEditText.RmSpan.UNDERLINE, isChecked);
                break;

            case R.id.strikeToggle:
                bodyEditText.toggleEffect(RichEditText.RmSpan.STRIKETHROUGH, isChecked);
                break;

            }
        }
    }

}
