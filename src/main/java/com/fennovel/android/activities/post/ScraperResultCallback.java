/*
 * Retrofit callback that fills the post editor from a link scraper's result: the URL, headline
 * (title first), body (body first, then description), merged tags, first video and any tweet span.
 * It builds a cover from the video thumbnail or the first scraped image. MD5 snapshots of the
 * filled headline and body let SubmitPostRunnable detect later edits. A network failure only shows
 * an alert.
 */
package com.fennovel.android.activities.post;

import android.app.Activity;
import android.text.Html;

import com.fennovel.android.R;
import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.api.scraper.ScraperResult;
import com.fennovel.android.data.NewPostImage;
import com.fennovel.android.data.UploadedImageObject;
import com.fennovel.android.util.Utils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ScraperResultCallback implements Callback<ScraperResult> {
    final EditPostActivity activity;

    ScraperResultCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(ScraperResult scraperResult, Response response) {
        ScraperResult.ImageScraped imageScraped;
        String videoThumbnail = null;
        if (!Utils.isEmpty(scraperResult.url)) {
            this.activity.originalUrl = scraperResult.url;
            this.activity.setmDirectLinkOut(true);
        }
        if (!Utils.isEmpty(scraperResult.title)) {
            this.activity.headlineEditText.setText(Html.fromHtml(scraperResult.title.trim()));
        } else if (!Utils.isEmpty(scraperResult.headline)) {
            this.activity.headlineEditText.setText(Html.fromHtml(scraperResult.headline.trim()));
        }
        // Hash of the headline as filled in, taken even when nothing was scraped.
        // SubmitPostRunnable compares it with the current headline.
        this.activity.pendingText = Utils.getMD5(this.activity.headlineEditText.getText().toString());
        String articleBody = "";
        if (!Utils.isEmpty(scraperResult.body)) {
            articleBody = scraperResult.body;
        } else if (!Utils.isEmpty(scraperResult.description)) {
            articleBody = scraperResult.description;
        }
        // An empty body and the literal string "null" both count as no body. In either case the
        // body text and its hash are left unchanged.
        if (!(articleBody.equals("") || articleBody.equals("null"))) {
            this.activity.bodyEditText.setText(articleBody);
            this.activity.pendingHeadline = Utils.getMD5(this.activity.bodyEditText.getText().toString());
        }
        if (scraperResult.tags != null && scraperResult.tags.size() > 0) {
            // Existing tags stay first, and only scraped tags not already present are appended.
            // For example, [a, b] merged with [b, c] gives [a, b, c]. Matching uses equals, so it
            // is case-sensitive.
            List<String> listTags = new ArrayList<>(Arrays.asList(this.activity.tags));
            for (String item : scraperResult.tags) {
                if (!listTags.contains(item)) {
                    listTags.add(item);
                }
            }
            this.activity.tags = listTags.toArray(new String[listTags.size()]);
        }
        // Only the first video is used, and its thumbnail takes priority over any scraped image as
        // the cover.
        if (scraperResult.videos != null && scraperResult.videos.size() > 0) {
            ScraperResult.VideoScraped videoScraped = scraperResult.videos.get(0);
            this.activity.videoUrl = videoScraped.embed_url;
            videoThumbnail = videoScraped.thumbnail_url;
            if (!Utils.isEmpty(videoScraped.iframe_height)) {
                this.activity.iframeHeight = videoScraped.iframe_height;
            }
        }
        if (!(scraperResult.extra == null || scraperResult.extra.is_tw_post == null || !scraperResult.extra.is_tw_post.booleanValue())) {
            this.activity.bodyEditText.handleTweetIntoSpan(scraperResult.extra.author_name, scraperResult.extra.screen_name, scraperResult.extra.tweet_text, scraperResult.extra.shortcode);
        }
        // Picks the first entry of images, otherwise the first of extra.images, otherwise none.
        if (scraperResult.images != null && scraperResult.images.size() > 0) {
            imageScraped = scraperResult.images.get(0);
        } else if (scraperResult.extra == null || scraperResult.extra.images == null || scraperResult.extra.images.size() <= 0) {
            imageScraped = null;
        } else {
            imageScraped = scraperResult.extra.images.get(0);
        }
        int rWidth = 0;
        int rHeight = 0;
        // A scraped image is used only when no video thumbnail exists. Its image field wins over
        // url, and its size is kept for the cover.
        if (imageScraped != null && Utils.isEmpty(videoThumbnail)) {
            if (!Utils.isEmpty(imageScraped.image)) {
                videoThumbnail = imageScraped.image;
            } else {
                videoThumbnail = imageScraped.url;
            }
            rWidth = imageScraped.width;
            rHeight = imageScraped.height;
        }
        if (!Utils.isEmpty(videoThumbnail)) {
            UploadedImageObject imageUploaded = new UploadedImageObject();
            // Sizes of zero are not set on the object, yet orig_size still records them, so a
            // video thumbnail gives "0x0".
            if (rHeight > 0) {
                imageUploaded.setHeight(rHeight);
            }
            if (rWidth > 0) {
                imageUploaded.setWidth(rWidth);
            }
            imageUploaded.setOrig_size(Integer.toString(rWidth) + "x" + Integer.toString(rHeight));
            imageUploaded.setThumb_210x(videoThumbnail);
            imageUploaded.setThumb_35x35(videoThumbnail);
            imageUploaded.setThumb_origin(videoThumbnail);
            imageUploaded.setId(-1);
            NewPostImage newCoverImage = new NewPostImage();
            newCoverImage.setInetURL(videoThumbnail);
            newCoverImage.setmUploadedImageObject(imageUploaded);
            // The scraped cover replaces slot 0 when the list has entries, otherwise it is added
            // as the only one.
            if (this.activity.coverImages.size() > 0) {
                this.activity.coverImages.set(0, newCoverImage);
            } else {
                this.activity.coverImages.add(newCoverImage);
            }
            this.activity.coverImageResponse = new UploadImageResponse();
            // The response is built locally, not from an upload. nextInt(100000) gives 0 to 99999,
            // so the id falls in 1 to 100000, and the crop map starts empty.
            this.activity.coverImageResponse.id = new Random().nextInt(100000) + 1;
            this.activity.coverImageResponse.height = rHeight;
            this.activity.coverImageResponse.width = rWidth;
            this.activity.coverImageResponse.image_original_url = videoThumbnail;
            this.activity.coverImageResponse.manual_image_crops = new LinkedHashMap<>();
            this.activity.handleImageCover(newCoverImage);
            this.activity.toggleCoverButtons(true);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // The activity's context is cast to Activity for the crouton. A failure leaves every field
        // as it was.
        Crouton.makeText((Activity) this.activity.context, this.activity.getString(R.string.connection_problem), Style.ALERT).show();
    }
}
