/*
 * Publishes one post from a queued wakeful intent. doWakefulWork copies the intent extras into
 * fields, counts the images that need uploading, shows an indeterminate notification, then calls
 * sendPost up to four times with waits between attempts. sendPost builds the post JSON, rewrites
 * the body through processImages and uploadImage, and sends it with PUT for an existing post id or
 * POST for a new post, keeping the parsed reply in postJson. showProgressNotification and
 * uploadImage update the same notification id and read shared fields (errorState, thumbnail,
 * publishedPostUrl, imageCount). After success a sticky NewPostUploaded event is posted and, if
 * requested, a PosttoGP event with a headline and shortened link.
 */
package com.fennovel.android.async;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Html;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.data.NewPostImage;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.UploadedImageObject;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.events.NewPostUploaded;
import com.fennovel.android.events.PosttoGP;
import com.fennovel.android.exceptions.SendPostException;
import com.fennovel.android.util.BitmapUtils;
import com.fennovel.android.util.CountingMultipartEntity;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.ShortcodeHelper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Protocol;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Publishes one post per intent: a new post, an edit, a draft publish or a repost. It uploads
 * local images, sends the post JSON, retries, and reports progress and the result in a
 * notification. IntentService handles queued intents one at a time on the same instance, so
 * doWakefulWork clears shortUrl, thumbnail and publishedPostUrl for each intent, and errorState
 * and errorMessage before each attempt.
 */
public class NewPostIntentService extends WakefulIntentService {
    /**
     * Extra key set to true on the view-post intent that showProgressNotification attaches to its
     * notification.
     */
    public static final String EXTRA_POST_POSTED = "post_posted";

    /**
     * Target site of a repost; sendPost copies both values only when the id is positive and the
     * name is non-null, and the id also fills the site part of the repost PUT URL.
     */
    private String stickToSiteName;
    private int stickToSiteId;
    /**
     * Sent only when it is zero or more and the stick-to-site values were sent.
     */
    private int fromSubpage;
    /**
     * Used in the notification title and the JSON; getVisibleHeadline also returns this field
     * rather than the reply's headline when the reply has one.
     */
    private String headline;
    private String body;
    /**
     * Attached images from the intent; exactly one makes the post an image post, and their count
     * is the starting value of imageCount.
     */
    private ArrayList<NewPostImage> images;
    /**
     * Never null after doWakefulWork; sendPost drops empty entries.
     */
    private String[] tags;
    private int siteId;
    private int userId;
    /**
     * Copied into the post JSON unchanged, -1 when the extra is missing.
     */
    private long since_id;
    /**
     * Starts from the intent and is replaced by the id in a successful reply; the view intent uses
     * it when no edit id is set.
     */
    private long postId;
    /**
     * When both flags are set on an edit, isSavedDraft wins in the URL choice, but isDraft still
     * wins in the notification text.
     */
    private boolean isDraft;
    private boolean isSavedDraft;
    /**
     * -1 when missing; sent with every new post and with reposts whose JSON lacks created_ts.
     */
    private long createdTs;
    /**
     * Defaults to 1 when the extra is missing.
     */
    private int directLinksOut;
    private int[] subpages;
    private String video;
    /**
     * For reposts its original JSON object is the base of the request body.
     */
    private RebelBlocObject rebelBloc;
    private boolean checkDuplicates;
    private boolean isRepost;

    /**
     * Always sent; on an edit it is written again only when positive. getVisibleHeadline keeps the
     * twitter headline only when this is 2.
     */
    private int providerId;
    /**
     * Sent only on edits and only when non-empty.
     */
    private String providerPostId;

    /**
     * Reply of the latest sendPost attempt; after the loop it supplies the headline and post_url
     * for the PosttoGP event. It is an empty object when an edit reply could not be parsed.
     */
    private JSONObject postJson;
    /**
     * Headline from the reply, or empty; passed to the share chooser as post_title.
     */
    private String postTitle;
    private String iframeHeight = null;

    /**
     * Values for errorState, chosen in sendPost and turned into text by showProgressNotification.
     */
    private static int STATE_NONE = 0;
    private static int STATE_UNUSED = 1;
    private static int STATE_ALREADY_REPOSTED = 2;
    private static int STATE_UPLOAD_FAILED = 3;

    private int errorState = STATE_NONE;
    /**
     * Upload error text from uploadImage, shown as both title and text when errorState is
     * STATE_UPLOAD_FAILED.
     */
    private String errorMessage = "";

    /**
     * Set by uploadImage to the decoded local image, or loaded from the reply by getThumbnail;
     * when non-null the notification shows it as a big picture.
     */
    Bitmap thumbnail;
    /**
     * Byte size of the last image read in uploadImage, used as the progress maximum.
     */
    int fileSize = 0;
    NotificationManager notificationManager;
    /**
     * Shared by showProgressNotification and uploadImage; on Jelly Bean uploadImage reuses
     * notificationBuilder, so a progress notification must be built before any upload.
     */
    Notification notification;
    Notification.Builder notificationBuilder;
    /**
     * Set per intent to the current time in seconds; every update for one post replaces the same
     * notification. Two intents started in the same second share an id.
     */
    int notificationId = 1;

    /**
     * imageCount is attached images plus local body images without a web-src; uploadCount restarts
     * at 0 each attempt and rises per uploadImage call, giving text like "Uploading image 2 from
     * 3".
     */
    private int imageCount = 0;
    private int uploadCount = 0;

    /**
     * Builds the notification for the current state and posts it under notificationId. The title
     * starts as the uploading string and the text as the sending string; when finished they become
     * success or error text chosen by editPostId, isRepost and isDraft, with isDraft overriding
     * the other choices. Error states apply only when the call is not a finished success; on the
     * first call errorState is still none, so the progress strings stay.
     */
    @TargetApi(16)
    private void showProgressNotification(boolean done, boolean successfullyPosted){
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        String uploadingPost = getString(R.string.uploading_post);
        String newPostUploaded = getString(R.string.sending_post);

        // Success text: an edit (editPostId above 0) reads as a repost or an edit, anything else
        // as a new post, and a draft always reads as a published draft.
        if (done && successfullyPosted){
            if (editPostId > 0){
                if (isRepost) {
                    newPostUploaded = getString(R.string.reposted_succesful);
                } else {
                    newPostUploaded = getString(R.string.post_edited);
                }
            } else {
                newPostUploaded = getString(R.string.new_post_uploaded);
            }
            if (isDraft){
                newPostUploaded = getString(R.string.draft_published);
            }
            // The title joins status and headline, for example "<status>: My trip"; the body's
            // HTML is turned into plain text for the content line.
            if (headline != null && !headline.equals("")){
                uploadingPost = newPostUploaded + ": " + headline;
            } else {
                uploadingPost = newPostUploaded;
            }

            if (body != null && !body.equals("")){
                newPostUploaded = Html.fromHtml(body).toString();
            }
        } else if (errorState == STATE_ALREADY_REPOSTED) {
            if (editPostId > 0) {
                if (isRepost) {
                    newPostUploaded = getString(R.string.sorry_you_already_reposted_this);
                    uploadingPost = newPostUploaded;
                } else {
                    newPostUploaded = getString(R.string.unexpected_error_editing_post);
                    uploadingPost = newPostUploaded;
                }
            } else {
                newPostUploaded = getString(R.string.unexpected_error_uploading_post);
                uploadingPost = newPostUploaded;
            }
            if (isDraft){
                newPostUploaded = getString(R.string.unexpected_error_publishing_draft);
                uploadingPost = newPostUploaded;
            }
        } else if (errorState == STATE_UPLOAD_FAILED) {
            newPostUploaded = errorMessage;
            uploadingPost = newPostUploaded;
        } else {
            // Failure without a specific state; while not done the progress strings are kept.
            if (done){
                if (editPostId > 0){
                    if (isRepost) {
                        newPostUploaded = getString(R.string.unexpected_error_reposting);
                        uploadingPost = newPostUploaded;
                    } else {
                        newPostUploaded = getString(R.string.unexpected_error_editing_post);
                        uploadingPost = newPostUploaded;
                    }
                } else {
                    newPostUploaded = getString(R.string.unexpected_error_uploading_post);
                    uploadingPost = newPostUploaded;
                }
                if (isDraft){
                    newPostUploaded = getString(R.string.unexpected_error_publishing_draft);
                    uploadingPost = newPostUploaded;
                }
            }
        }
        // Each clause needs Jelly Bean because && binds tighter than ||. The builder is used while
        // in progress, or when there is a thumbnail or any image; otherwise the legacy constructor
        // is used, for example a finished text-only post with imageCount 0.
        if (Utils.hasJellyBean() && !done ||
                Utils.hasJellyBean() && thumbnail != null ||
                Utils.hasJellyBean() && imageCount > 0){
            // For example 1 gives "1 image" and 0 gives "0 images".
            String subtextInfo = imageCount + (imageCount == 1? " image" : " images");
            notificationBuilder = new Notification.Builder(this).setContentTitle(uploadingPost)
                    .setTicker(subtextInfo)
                    .setContentText(subtextInfo)
                    .setContentIntent(null)
                    .setSmallIcon(R.drawable.ic_stat_notify_general);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getResources().getColor(R.color.notification_icon_tint));
            }

            // An indeterminate bar is shown only while in progress.
            if (!done) {
                notificationBuilder.setProgress(0, 0, true);
            }
            // A share action appears once a reply has provided a post URL; the chooser intent
            // itself is wrapped in the pending intent.
            if (!Utils.isEmpty(publishedPostUrl)) {
                Intent share = new Intent(this, RebelSite.class);
                share.setAction("com.fennovel.android.action_share");
                share.setData(Uri.parse(SocialUtils.getUrlToShare(publishedPostUrl)));
                share.putExtra("post_title", postTitle);
                share.putExtra("post_url", SocialUtils.getUrlToShare(publishedPostUrl));

                PendingIntent pendingShareIntent = PendingIntent.getActivity(this, notificationId, Intent.createChooser(share, getResources().getString(R.string.share)), PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(android.R.drawable.ic_menu_share, getResources().getString(R.string.share), pendingShareIntent);

            }

            // BigPictureStyle is used in both branches; without a thumbnail no picture is set.
            if (thumbnail != null) {
                notification = new Notification.BigPictureStyle(notificationBuilder)
                        .bigPicture(thumbnail)
                        .build();
            } else {
                notification = new Notification.BigPictureStyle(notificationBuilder).build();
            }
        } else {
            notification = new Notification(R.drawable.ic_stat_notify_general, newPostUploaded, System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.color = getResources().getColor(R.color.notification_icon_tint);
            }
            notification.setLatestEventInfo(getApplicationContext(), uploadingPost, newPostUploaded, null);
        }
        // The view-post intent is attached when done, or on versions before Ice Cream Sandwich on
        // every update; the edit id is preferred over postId.
        if (done || !Utils.hasIceCreamSandwich()) {
            Intent viewPostIntent = new Intent(this, RebelSite.class);

            viewPostIntent.setAction("com.fennovel.android.action.VIEW_POST");
            viewPostIntent.putExtra(EXTRA_POST_POSTED, true);
            viewPostIntent.putExtra("postid", editPostId > 0 ? editPostId : postId);
            viewPostIntent.putExtra("site_id", siteId);
            // The notification id is the request code, so each post keeps its own view intent and
            // FLAG_UPDATE_CURRENT refreshes only this post's extras.
            notification.contentIntent = PendingIntent.getActivity(this, notificationId, viewPostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Tapping the notification removes it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL ;

        notificationManager.notify(notificationId, notification);
    }

    private String shortUrl="";

    /**
     * Returns a short link for the given URL, asking the shortening service with a GET up to four
     * times and stopping at the first 200 or 201. On 403 the argument is returned unchanged; a
     * reply is expected as {"data":{"url":...}}. Exceptions inside the loop are swallowed, so the
     * loop just tries again, and JSON or IO failures after it fall back to the argument.
     */
    private String shortenUrl(String bitly_url2) {
        // The first shortened URL is cached until doWakefulWork clears it for the next intent,
        // and returned for any later argument.
        if (shortUrl != null && !shortUrl.equals("")){
            return shortUrl;
        }

        // The long URL is percent-encoded so its own query characters stay inside the longUrl
        // parameter.
        String bitly_url = "https://api-ssl.bitly.com/v3/shorten?apiKey=" + WhiteLabelHelper.getBitLyApiKey(getApplicationContext()) + "&login=" + WhiteLabelHelper.getBitLyLogin(getApplicationContext()) + "&longUrl=" + Uri.encode(bitly_url2);
        URL url;
        // Starts at 403 so that if every try throws, the switch returns the original URL.
        int response = 403;
        HttpURLConnection connection = null;
        try {
            url = new URL(bitly_url);
            FennoVelRequestUtils.configureHttpUrlConnection();

            // Each try closes the previous connection and opens a fresh one on a client limited to
            // HTTP/1.1.
            for (int i = 0; i < 4; ++i) {
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    OkHttpClient client = Utils.createOkHttpClient();
                    List<Protocol> protocols = new ArrayList<Protocol>();
                    protocols.add(Protocol.HTTP_1_1);
                    client.setProtocols(protocols);

                    connection = new OkUrlFactory(client).open(url);

                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-length", "0");
                    connection.setUseCaches(false);
                    connection.setAllowUserInteraction(false);
                    connection.setConnectTimeout(10*1000);
                    connection.setReadTimeout(10*1000);

                    connection.connect();
                    response = connection.getResponseCode();

                    if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_CREATED)
                        break;
                } catch (Exception e) {
                }
            }

            String json = "";
            switch (response) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED: {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder builder = new StringBuilder();

                    for (String line; (line = reader.readLine()) != null ;) {
                        builder.append(line).append("\n");
                    }
                    reader.close();

                    json = builder.toString();
                    break;
                }
                case HttpURLConnection.HTTP_FORBIDDEN:
                    return bitly_url2;
                // Other codes leave json empty; parsing an empty string throws JSONException,
                // which is logged and leads to the original URL being returned.
                default:
                    json = "";
            }

            JSONObject jsonObject;
            jsonObject = new JSONObject(json);
            // Stored in shortUrl, so later calls during the same intent return it directly.
            shortUrl = jsonObject.getJSONObject("data").getString("url");

            return shortUrl;
        } catch (JSONException je) {
            Utils.printOrSendException(je);
        } catch (MalformedURLException e) {
            Utils.printOrSendException(e);
        } catch (IOException e) {
            Utils.printOrSendException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitly_url2;
    }

    /**
     * Names the worker thread used for queued intents.
     */
    public NewPostIntentService() {
        super("NewPostIntentService");
    }

    /**
     * When present, the post becomes an image post built from this object's fields with no upload.
     */
    private UploadImageResponse coverImageUploaded=null;

    private String originalUrl = null;
    /**
     * Used for reposts whose JSON lacks post_url, and as the PosttoGP link after an edit whose
     * reply lacks post_url.
     */
    private String postUrl = null;
    private boolean postToFacebook =false;
    /**
     * Above 0 selects the PUT path for an existing post; 0 or less selects a new-post POST.
     */
    private long editPostId=-1;
    /**
     * post_url from the latest successful reply; when set, the notification offers a share action.
     */
    private String publishedPostUrl;
    private boolean isUserSiteOwner;
    private boolean isManuallyEdited;
    private String rawShareUrl;

    /**
     * Handles one publish intent on the service worker thread: resets per-intent caches, reads
     * every extra into fields with defaults such as -1 ids, an empty body and empty tags, counts
     * images, then retries sendPost and posts the final notification and events.
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        // Crash reporting is initialized on every intent before any work that may log to it.
        Fabric.with(this, new Crashlytics());
        shortUrl = "";
        thumbnail = null;
        publishedPostUrl = null;

        coverImageUploaded = intent.getParcelableExtra("coverImageUploaded");
        images = intent.getParcelableArrayListExtra("images");
        providerId = intent.getIntExtra("provider_id", 0);
        providerPostId = intent.getStringExtra("provider_post_id");
        // Both flags default to true when the extra is missing.
        isUserSiteOwner = intent.getBooleanExtra("is_user_site_owner", true);
        isManuallyEdited = intent.getBooleanExtra("is_manually_edited", true);

        isDraft = intent.getBooleanExtra("isDraft", false);
        isSavedDraft = intent.getBooleanExtra("isSavedDraft", false);
        createdTs = intent.getLongExtra("created_ts", -1);
        headline = intent.getStringExtra("headline");
        body = intent.getStringExtra("body");
        // From here body is never null, so processImages and the notification only check for an
        // empty string.
        if (body==null)
            body="";

        siteId = intent.getIntExtra("site_id", -1);
        userId = intent.getIntExtra("user_id", -1);
        postId = intent.getLongExtra("post_id", -1);
        since_id = intent.getLongExtra("since_id", -1);
        // Drives edit versus new post in sendPost, the notification text and the view intent.
        editPostId = intent.getLongExtra("postIdToEdit", -1);

        originalUrl = intent.getStringExtra("original_url");

        rawShareUrl = intent.getStringExtra("raw_share_url");

        postUrl = intent.getStringExtra("post_url");

        String [] taglist = intent.getStringArrayExtra("tags");
        // Null tags become an empty array so sendPost can loop over them without a check.
        tags = taglist != null ? taglist : new String[0];
        postToFacebook = intent.getBooleanExtra("postToFB", false);
        boolean postToGP = intent.getBooleanExtra("postToGP", false);
        directLinksOut = intent.getIntExtra("direct_links_out", 1);
        subpages = intent.getIntArrayExtra("subpages");
        video = intent.getStringExtra("video");
        checkDuplicates = intent.getBooleanExtra("check_duplicates", false);
        stickToSiteName = intent.getStringExtra("stick_to_site_name");
        stickToSiteId = intent.getIntExtra("stick_to_site_id", -1);
        fromSubpage = intent.getIntExtra("from_subpage", -1);
        isRepost = intent.getBooleanExtra("isRepost", false);
        Bundle b = intent.getExtras();
        rebelBloc = b.getParcelable("rebelbloc");
        iframeHeight = intent.getStringExtra("iframe_height");

        int attempts = 0;
        boolean postuploaded = false;
        String rawBody = body;
        // Starts from the attached images; local body images are added next.
        imageCount = images != null ? images.size() : 0;

        // count local images embedded in the body that still need uploading
        if (!Utils.isEmpty(rawBody)) {
            Document doc;
            doc = Jsoup.parse(rawBody);
            Elements imgs = doc.select("img");

            for (Element image : imgs) {
                if (image.hasAttr("android-src")) {
                    if (!Utils.isEmpty(image.attr("android-src"))) {
                        if (Utils.isEmpty(image.attr("web-src"))) {
                            String imgSrc = image.attr("src");
                            if (!imgSrc.equals("null")) {
                                if (imgSrc.startsWith("content://") || imgSrc.startsWith("file://")) {
                                    imageCount++;
                                }
                            }
                        }
                    }
                }
            }
        }


        // Seconds since the epoch fit in an int; dividing by 1000 turns milliseconds into seconds.
        notificationId = (int) (System.currentTimeMillis() / 1000);
        // Must run before sendPost, because on Jelly Bean it creates the notificationBuilder that
        // uploadImage reuses.
        showProgressNotification(false, false);


        // At most four attempts. After a failure it waits 5 seconds when connected, or polls every
        // 15 seconds until a connection returns, so offline time does not use up attempts.
        while (!postuploaded && attempts<4){
            attempts ++;
            Utils.printOrSendLog("sendpost retry: " + Integer.toString(attempts));
            uploadCount = 0;
            // errorState and errorMessage are reset for each attempt, so the last attempt decides
            // the final notification text.
            errorState = STATE_NONE;
            errorMessage = "";
            postuploaded = sendPost();

            if (!postuploaded) {
                try {
                    if (!MyApp.isConnected()){
                        while (!MyApp.isConnected()){
                            Utils.Log("sendpost waiting for connection retry: " + Integer.toString(attempts));
                            Thread.sleep(15000);
                        }
                    } else {
                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    Utils.printOrSendException(e);
                }
            }
        }

        // Final notification: success text, or error text from the last attempt's errorState.
        showProgressNotification(true, postuploaded);

        if (postuploaded) {
            // Posted as sticky so subscribers that register later still receive the latest upload.
            NewPostUploaded newPostUploadedEvent = new NewPostUploaded(siteId, System.currentTimeMillis());
            EventBus.getDefault().postSticky(newPostUploadedEvent);

            Utils.printOrSendLog("8: post result");
            // The PosttoGP link is postUrl for an edit whose reply lacks post_url, otherwise the
            // reply's non-empty post_url, otherwise originalUrl, otherwise the site page built
            // from the site name; it is then shortened.
            if (postToGP) {
                try {
                    String newpostHeadline = getVisibleHeadline(postJson);
                    if (newpostHeadline == null){
                        newpostHeadline = "";
                    }
                    newpostHeadline = newpostHeadline.trim();

                    String link = "";
                    if (!postJson.has("post_url") && editPostId > 0 && (postUrl != null && !postUrl.equals(""))){
                        link = postUrl;
                    } else {
                        if (postJson.has("post_url") && !postJson.getString("post_url").equals("")){
                            link = link + postJson.getString("post_url");
                        } else if (originalUrl != null && !originalUrl.equals("")) {
                            link = originalUrl;
                        } else {
                            link = "http://www.publishing.example/" + RebelUserInfo.getSite(siteId).getName();
                        }
                    }

                    // Falls back to the unshortened link when shortening fails.
                    link = shortenUrl(link);
                    PosttoGP postedtognEvent = new PosttoGP(newpostHeadline, link);
                    EventBus.getDefault().post(postedtognEvent);
                } catch (JSONException e) {
                    Utils.printOrSendException(e);
                }
            }
        }
        Utils.printOrSendLog("9: at the end of doWakefulWork");
    }


    /**
     * Logs the service shutdown before the superclass cleanup.
     */
    @Override
    public void onDestroy() {
        Utils.Log("10: onDestroy");
        super.onDestroy();
    }

    /**
     * Rewrites the body HTML for sending and returns the full parsed document markup. Only <img>
     * tags with a non-empty android-src are changed: a tag with web-src points to it and becomes a
     * shortcode, a local URI is uploaded and becomes a shortcode, src "null" removes the tag, and
     * any other tag just loses its helper attributes. Because body itself is never changed, every
     * attempt uploads local images again, which is why uploadCount restarts per attempt.
     */
    private String processImages(String bodyWithImages) {
        Document doc;
        if (bodyWithImages == null) {
            bodyWithImages = "";
        }
        doc = Jsoup.parse(bodyWithImages);
        Elements imgs = doc.select("img");

        for (Element image : imgs) {
            if (image.hasAttr("android-src")) {
                UploadedImageObject uploadedImage = null;
                String imgSrc = image.attr("src");
                String imgWebSrc = image.attr("web-src");
                if (!Utils.isEmpty(image.attr("android-src"))) {
                    // Already uploaded earlier: the image id is looked up from the web URL. When
                    // the shortcode is empty the tag stays with its web src.
                    if (!Utils.isEmpty(imgWebSrc)) {
                        image.attr("src", imgWebSrc);
                        image.removeAttr("android-src");
                        image.removeAttr("web-src");
                        // after() then remove() replaces the tag with the shortcode markup.
                        String withImg = ShortcodeHelper.getFennovelImageShortcode(ShortcodeHelper.getRMImageId(getApplicationContext(), imgWebSrc));
                        if (!Utils.isEmpty(withImg)) {
                            image.after(withImg);
                            image.remove();
                        }
                    } else if(imgSrc.startsWith("content://")|| imgSrc.startsWith("file://")) {
                        uploadedImage = uploadImage(imgSrc);
                        // A failed upload leaves this tag unchanged, helper attributes included,
                        // and does not fail the post.
                        if (uploadedImage.isError_uploading()) {
                            Utils.Log("Upload failed for image with src: " + imgSrc + ", error was: " + uploadedImage.getError_msg());
                            continue;
                        }
                        String parsedImg = uploadedImage.getThumb_origin();
                        if (!Utils.isEmpty(parsedImg)) {
                            image.attr("src", parsedImg);
                        }
                        image.removeAttr("android-src");
                        if (image.hasAttr("web-src"))
                            image.removeAttr("web-src");

                        String withImg = ShortcodeHelper.getFennovelImageShortcode(uploadedImage.getId());
                        if (!Utils.isEmpty(withImg)) {
                            image.after(withImg);
                            image.remove();
                        }
                    } else if (imgSrc.equals("null")) {
                        image.remove();
                        continue;
                    } else{
                        image.removeAttr("web-src");
                        image.removeAttr("android-src");
                        if (image.hasAttr("web-src")) {
                            image.removeAttr("web-src");
                        }
                    }
                }
            }
        }
        return doc.html();
    }

    /**
     * Builds the post JSON and sends it once, returning true only when the reply parses with no
     * error key and, for new posts, its site_id matches. On success it sets postJson, thumbnail,
     * publishedPostUrl, postTitle and postId. JSON, parse, IO and null-pointer exceptions are
     * logged and return false, so doWakefulWork retries.
     */
    private boolean sendPost() {
        JSONObject post;
        JSONArray tagsJA;
        String str = null;

        try {
            // A repost starts from the original post's JSON, so its fields travel with the
            // request; the common fields below overwrite keys with the same names.
            if (isRepost) {
                post = rebelBloc.getOrigJsonObject();
                post.put("check_duplicates", checkDuplicates);
                if (stickToSiteId > 0 && stickToSiteName != null) {
                    post.put("stick_to_site_id", stickToSiteId);
                    post.put("stick_to_site_name", stickToSiteName);

                    if (fromSubpage >= 0) {
                        post.put("from_subpage", fromSubpage);
                    }
                }
            } else {
                post = new JSONObject();
            }

            // user_id is sent only when positive.
            if (userId > 0) {
                post.put("user_id", userId);
            }
            post.put("provider_id", providerId);
            post.put("is_user_site_owner", isUserSiteOwner);
            post.put("is_manually_edited", isManuallyEdited);
            post.put("headline", headline);
            post.put("site_id", siteId);
            post.put("since_id", since_id);

            post.put("direct_links_out", directLinksOut);

            // Local body images are uploaded here, before any request is sent.
            String body_processed = processImages(body);
            post.put("body", body_processed);
            Utils.Log("CLEANED BODY\n" + (post.has("body") ? post.getString("body") : "NOTHING"));
            JSONArray subpagesJA = new JSONArray();

                // Each subpage id is copied in order.
                for (int i = 0; i < subpages.length; i++) {
                    subpagesJA.put(subpages[i]);
                }
                post.put("subpages", subpagesJA);

            if (!Utils.isEmpty(originalUrl)) {
                post.put("original_url", originalUrl);
            }

            if (!Utils.isEmpty(rawShareUrl)) {
                post.put("raw_share_url", rawShareUrl);
            }

            // Empty tags are dropped, for example {"a", "", "b"} becomes ["a","b"].
            tagsJA = new JSONArray();
            for (int i = 0; i < tags.length; i++) {
                if (!Utils.isEmpty(tags[i])) {
                    tagsJA.put(tags[i]);
                }
            }
            post.put("tags", tagsJA);
            if (coverImageUploaded != null) {
                    //cover image was already uploaded, copy its data into the post
                post.put("type", "image");

                    // The cover object is serialized with Gson. Its id, width, height and original
                    // URL become image_id, image_size ("800x600" for 800 by 600) and image, and
                    // are removed from the copy so every remaining field is copied under its own
                    // name.
                    JSONObject jsonTemp = new JSONObject(MyApp.GSON().toJson(coverImageUploaded));
                    long imageID = jsonTemp.getLong("id");
                    long width = jsonTemp.getLong("width");
                    long height = jsonTemp.getLong("height");
                    String imgOrigin = jsonTemp.getString("image_original_url");
                    String imgOriginW = "" + width;
                    String imgOriginH = "" + height;
                    jsonTemp.remove("id");
                    jsonTemp.remove("width");
                    jsonTemp.remove("height");
                    jsonTemp.remove("image_original_url");
                    post.put("image", imgOrigin);
                    post.put("image_id", imageID);
                    post.put("image_size", imgOriginW + "x" + imgOriginH);

                    Iterator<String> iterator = jsonTemp.keys();
                    String key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        post.put(key, jsonTemp.get(key));
                    }

                } else {
                    // Uses the stored upload result when present, otherwise uploads now. A failure
                    // sets STATE_UPLOAD_FAILED and ends this attempt before any request. No images
                    // or two or more give a page post.
                    if (images != null && images.size() == 1) {
                        //found only one image without cover
                        post.put("type", "image");
                        UploadedImageObject uploadedImage;
                        NewPostImage currentImage = images.get(0);
                        if (currentImage.getmUploadedImageObject() == null) {
                            uploadedImage = uploadImage(currentImage.getLocalUri().toString());
                        } else {
                            uploadedImage = currentImage.getmUploadedImageObject();
                        }
                        if (uploadedImage.isError_uploading()) {
                            errorState = STATE_UPLOAD_FAILED;
                            errorMessage = uploadedImage.getError_msg();
                            return false;
                        } else {
                            post.put("image", uploadedImage.getThumb_origin());
                            post.put("image_size", uploadedImage.getOrig_size());
                            post.put("image300x", uploadedImage.getThumb_210x());
                            post.put("image35x35", uploadedImage.getThumb_35x35());
                            post.put("image_id", uploadedImage.getId());
                        }
                    } else {
                        post.put("type", "page");
                    }
                }
                // A video replaces whatever type was chosen above.
                if (video != null) {
                    post.put("video", video);
                    post.put("type", "video");
                    if (iframeHeight != null) {
                        post.put("iframe_height", iframeHeight);
                    }
                }


                // Edit path, sent with PUT. A saved draft also gets id and publish_after_edit; a
                // repost uses stickToSiteId in the URL and fills id, post_url and created_ts only
                // when missing. For example siteId 12 and editPostId 345 replace <site_id> and
                // <post_id> with 12 and 345.
                if (editPostId > 0) {
                    post.put("post_was_edited", true);
                    if (providerId > 0) {
                        post.put("provider_id", providerId);
                    }
                    if (!Utils.isEmpty(providerPostId)) {
                        post.put("provider_post_id", providerPostId);
                    }
                    String url = "";

                    if (isSavedDraft) {
                        post.put("id", editPostId);
                        post.put("publish_after_edit", true);
                        url = "https://www.publishing.example/core/mobile/1.0/core/feeds/site/real_drafts/<site_id>/<post_id>".replace("<site_id>", Integer.toString(siteId)).replace("<post_id>", Long.toString(editPostId));
                    } else if (isDraft) {
                        url = "https://www.publishing.example/core/mobile/1.0/core/feeds/site/drafts/<site_id>/<post_id>".replace("<site_id>", Integer.toString(siteId)).replace("<post_id>", Long.toString(editPostId));
                    } else if (isRepost) {
                        url = "https://www.publishing.example/core/mobile/1.0/core/feeds/post/reposts/<site_id>/<post_id>".replace("<site_id>", Integer.toString(stickToSiteId)).replace("<post_id>", Long.toString(editPostId));
                        if (!post.has("id"))
                            post.put("id", editPostId);

                        if (!post.has("post_url")) {
                            post.put("post_url", postUrl);
                        }

                        if (!post.has("created_ts")) {
                            post.put("created_ts", createdTs);
                        }
                    } else {
                        url = "https://www.publishing.example/core/mobile/1.0/core/feeds/site/posts/<site_id>/<post_id>".replace("<site_id>", Integer.toString(siteId)).replace("<post_id>", Long.toString(editPostId));
                    }
                    Utils.Log("Editing and sending json.string: " + post.toString());
                    Utils.Log("URL: " + url);
                    HttpResponse response = SimpleRequest.PUT(url, post);

                    // No response means no reply at all; the attempt fails and is retried.
                    if (response == null) {
                        Crashlytics.log("Error posting, response null on " + url + " with this params " + post.toString());
                        return false;
                    }

                    str = EntityUtils.toString(response.getEntity());
                }


                // New-post path, sent with POST to the site's posts feed, with created_ts added.
                if (editPostId <= 0) {
                    post.put("created_ts", createdTs);
                    Utils.Log("Newpost Sending json.string: " + post.toString());
                    String url = "https://www.publishing.example/core/mobile/1.0/core/feeds/site/posts/" + siteId;
                    Utils.Log("URL: " + url);
                    HttpResponse response = SimpleRequest.POST(url, post);

                    if (response == null) {
                        return false;
                    }

                    str = EntityUtils.toString(response.getEntity());
                }

            // For edits an unparsable reply counts as success unless its text contains "error",
            // leaving postJson empty; for new posts it throws and fails the attempt.
            if (editPostId > 0) {
                try {
                    postJson = new JSONObject(str);
                } catch (JSONException e) {
                    postJson = new JSONObject();
                    return !str.contains("error");
                }
            } else {
                postJson = new JSONObject(str);
            }

            // A duplicate-repost phrase sets STATE_ALREADY_REPOSTED; any other error is reported.
            // Both fail the attempt, and doWakefulWork still retries, so the last attempt's state
            // decides the text.
            if (postJson.has("error")){
                Utils.Log("Error posting: " + postJson.getString("error"));
                if (postJson.getString("error").contains("it seems you've already reposted") || postJson.getString("error").contains("but the post you are trying to repost already exist on that page")) {
                    errorState = STATE_ALREADY_REPOSTED;
                    return false;
                } else {
                    Crashlytics.log("Error posting: " + postJson.getString("error"));
                    Crashlytics.logException(new SendPostException(postJson.getString("error")));
                    return false;
                }
            } else {
                // getThumbnail keeps a thumbnail already set by uploadImage.
                thumbnail = getThumbnail(postJson);

                if (postJson.has("post_url")) {
                    publishedPostUrl = postJson.getString("post_url");
                }

                postTitle = postJson.has("headline") ? postJson.getString("headline") : "";

                if (postJson.has("id")) {
                    postId = postJson.getLong("id");
                }

                // Edits succeed without the site check.
                if (editPostId > 0) {
                    return true;

                }

                //check that the new post was created on the expected site
                if (postJson.getInt("site_id") != siteId) {
                    Utils.Log("Error posting: siteid mismatch");
                    Crashlytics.log("Current Site Id:" + siteId );
                    Crashlytics.log("Post Edited Site Id: " + postJson.getInt("site_id"));
                    Crashlytics.logException(new SendPostException("Error posting: siteid mismatch"));
                    return false;
                }

                return true;
            }
        } catch (JSONException e) {
            Utils.Log("Error posting: JSONException: " + e.getMessage());
            if (str != null){
                Utils.Log("Error posting: response: " + str);
            } else {
                Utils.Log("Error posting: response: Null");
            }
            Crashlytics.logException(e);
            return false;
        } catch (ParseException e) {
            Crashlytics.logException(e);
            Utils.Log("Error posting: ParseException");
            return false;
        } catch (IOException e) {
            Utils.Log("Error posting: IOException");
            Crashlytics.logException(e);
            return false;
        } catch (NullPointerException e) {
            Utils.Log("Error posting: NullPointerException");
            String crash ="";
            if (str == null){
                crash +="string downloaded : null";
            } else {
                crash += "string downloaded: " + str;
            }
            Crashlytics.log(crash);
            Crashlytics.logException(e);
            return false;
        }
    }

    /**
     * Returns the existing thumbnail first, then loads image300x, then slide_thumbnail unless it
     * is the string "false", else null. A JSON error on image300x falls through to
     * slide_thumbnail.
     */
    private Bitmap getThumbnail(JSONObject json) {
        if (thumbnail != null) {
            return thumbnail;
        }

        if (json.has("image300x")) {
            try {
                return Utils.loadBitmap(json.getString("image300x"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            if (json.has("slide_thumbnail") && json.getString("slide_thumbnail").compareTo("false") != 0) {
                return Utils.loadBitmap(json.getString("slide_thumbnail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uploads one local image and returns its server data, or an object flagged with an error
     * message. First it updates the notification title, for example "Uploading image 2 from 3";
     * with imageCount 0 the title is empty. On Jelly Bean it resolves the file path, decodes a
     * thumbnail into the shared field and shows it, so the final notification shows the last image
     * handled. The image is re-encoded at most 1400 by 1400 and sent as multipart "file" with the
     * session cookie.
     */
    @TargetApi(16)
    private UploadedImageObject uploadImage(String imgSrc) {
        // Incremented before the text is built, so the first call shows 1.
        uploadCount++;
        String info = "";
        if (imageCount == 1){
            info = "Uploading image";
        } else if (imageCount >1){
            info = "Uploading image " + uploadCount + " from " + imageCount;
        }
        // Relies on notificationBuilder created by the first showProgressNotification call.
        if (Utils.hasJellyBean()) {
            notificationBuilder.setContentTitle(info);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getResources().getColor(R.color.notification_icon_tint));
            }
            Uri imageuri = Uri.parse(imgSrc);
            String imgFile;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // A file URI or a path containing ".jpg" is used as the file path directly. Any other
            // URI is resolved through the MediaStore DATA column.
            if ("file".equals(imageuri.getScheme()) || imageuri.getPath().toLowerCase().contains(".jpg")) {
                imgFile = imageuri.getPath();
            } else {
                Cursor cursor = getApplicationContext().getContentResolver().query(imageuri, filePathColumn, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                imgFile = cursor.getString(columnIndex);
                cursor.close();
            }

            thumbnail = BitmapUtils
                    .decodeSampledBitmapFromFile(imgFile,
                            getApplicationContext().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size),
                            getApplicationContext().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
            notification = new Notification.BigPictureStyle(notificationBuilder)
                    .bigPicture(thumbnail)
                    .build();
        } else {
            notification = new Notification(R.drawable.ic_stat_notify_general, info, System.currentTimeMillis());
            notification.setLatestEventInfo(getApplicationContext(), getString(R.string.uploading_post), info, null);

            Intent notificationIntent = new Intent(this, RebelSite.class);
            notification.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        }
        notificationManager.notify(notificationId, notification);

        UploadedImageObject result = new UploadedImageObject();
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost mHttpPost = FennoVelRequestUtils.configureApache(new HttpPost("https://www.publishing.example/core/mobile/1.0/core/feeds/images"));
            mHttpPost.setHeader("Cookie", "sessionid=" + RebelUserInfo.getSessionId());
            mHttpPost.setHeader("X-RMApp", "Android/1.6.0");
            CountingMultipartEntity entity = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                    new UploadProgressListener(this));


            // The stream feeds the re-encoding, while the descriptor is opened only to read the
            // byte size.
            InputStream stream = getContentResolver().openInputStream(Uri.parse(imgSrc));
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(Uri.parse(imgSrc), "r");
            fileSize = (int) fileDescriptor.getStatSize();
            fileDescriptor.close();

            // Returns a processed file path, deleted after the reply, and the processed dimensions
            // used for orig_size.
            BitmapUtils.CustomBitmap cb = BitmapUtils.rotateBitmapFromStream(stream, imgSrc, 1400, 1400, false, true);
            stream.close();

            File file = new File(cb.filepath);
            FileBody fileBody = new FileBody(file);

            entity.addPart("file", fileBody);

            mHttpPost.setEntity(entity);

            // After the request returns, the bar is reset with indeterminate set to true.
            HttpResponse httpResponse = httpClient.execute(mHttpPost);
            if (Utils.hasJellyBean()) {
                notificationBuilder.setProgress(fileSize, 0, true);
                notification = new Notification.BigPictureStyle(notificationBuilder)
                        .bigPicture(thumbnail)
                        .build();
                notificationManager.notify(notificationId, notification);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));
            // The whole response is read before the client is shut down.
            StringBuilder responseBuilder = new StringBuilder();
            for (String line; (line = reader.readLine()) != null ;) {
                responseBuilder.append(line).append("\n");
            }
            reader.close();
            httpClient.getConnectionManager().shutdown();
            String response = responseBuilder.toString();

            // nextValue reads the first JSON value to decide object or array; the string is then
            // parsed again in full.
            JSONTokener tokener = new JSONTokener(response);
            Object json = tokener.nextValue();
            JSONArray images;
            if (json instanceof JSONObject) {
                JSONObject imageUploadResponse = new JSONObject(response);
                // An object reply carries a server error; its text becomes the upload error
                // message.
                if (imageUploadResponse.has("error")) {
                    result.setError_uploading(true, imageUploadResponse.getString("error"));
                }
            } else if (json instanceof JSONArray){
                images = new JSONArray(response);
                // Only the first array element is used. The "300x" thumbnail fills both thumb_210x
                // and thumb_300x, and sendPost sends thumb_210x as image300x.
                JSONObject image = images.getJSONObject(0);
                result.setWidth(image.getInt("width"));
                result.setHeight(image.getInt("height"));
                result.setId(image.getInt("id"));
                result.setName(image.getString("name"));
                JSONObject thumbnail = image.getJSONObject("thumbnail");
                result.setThumb_origin(thumbnail.getString("origin"));
                result.setThumb_210x(thumbnail.getString("300x"));
                result.setThumb_300x(thumbnail.getString("300x"));
                result.setThumb_35x35(thumbnail.getString("35x35"));
                // Size of the processed bitmap, for example "1400x1050", not of the source file.
                result.setOrig_size(Integer.toString(cb.width) + "x" + Integer.toString(cb.height));
                result.setOriginalUri(imgSrc);
            }
            // The processed file is deleted once the reply has been read.
            file.delete();
        } catch (IOException e) {
            result.setError_uploading(true, "Image upload failed: network error");
            Utils.printOrSendException(e);
            return result;
        } catch (JSONException e) {
            result.setError_uploading(true, "Image upload failed: invalid server response");
            Utils.printOrSendException(e);
            return result;
        } catch (Exception e) {
            result.setError_uploading(true, "Image upload failed: unexpected error");
            Utils.printOrSendException(e);
            return result;
        }

        return result;
    }

    /**
     * Reads headline from the reply. When it is empty, twitter_headline is decoded from HTML to
     * plain text but kept only when providerId is 2, otherwise "" is returned; when it is
     * non-empty, this service's headline field is returned instead. For example an empty headline
     * with twitter_headline "A &amp; B" gives "A & B" for provider 2 and "" for provider 0. A JSON
     * error returns what was built so far.
     */
    public String getVisibleHeadline(JSONObject jsonPost){
        String headline = "";
        String twitterTitle = "";
        String title = "";
        try {
            if (jsonPost.has("headline")){
                title = jsonPost.getString("headline");
            }

            if (jsonPost.has("twitter_headline")){
                twitterTitle = jsonPost.getString("twitter_headline");
            }
            if (Utils.isEmpty(title)) {
                if (twitterTitle != null){
                    headline = Html.fromHtml(twitterTitle).toString();
                }

                if (providerId != 2 || headline == null || headline.compareTo("") == 0) {
                    headline = "";
                }

            } else {
                headline = this.headline;
            }
        } catch (JSONException e) {
            return headline;
        }


        return headline;
    }
}
