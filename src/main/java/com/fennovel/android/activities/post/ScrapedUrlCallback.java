/*
 * Turns the scraper's answer for a URL in the post editor into rich content inserted just after
 * that URL's expander span. A Twitter post becomes a TwitterSpan; otherwise a bold headline is
 * written, then either the first video as an EmbedSpan marked with a play icon, or the first image
 * as an image span followed by an italic description. Once content is added, removeExpanderUrl
 * deletes the matching ExpanderUrlSpan. The host's loading dialog is dismissed on every path, and
 * the shortcode fragment is closed on failure and on the image path. Thumbnails and images are
 * fetched on a thread pool but awaited with get(), so this callback waits for them.
 */
package com.fennovel.android.activities.post;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;

import com.fennovel.android.R;
import com.fennovel.android.api.scraper.ScraperResult;
import com.fennovel.android.async.LoadImageUrlTask;
import com.fennovel.android.text.style.EmbedSpan;
import com.fennovel.android.text.style.ExpanderUrlSpan;
import com.fennovel.android.text.style.IExpanderUrl;
import com.fennovel.android.text.style.TwitterSpan;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.ImageHelper;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.RichEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ScrapedUrlCallback implements Callback {
    final AddShortcodeDialogFragment fragment;
    final RichEditText editText;
    final String url;
    final IExpanderUrl expanderUrl;
    /**
     * Set by the first removeExpanderUrl call so the expander is removed at most once; later calls
     * only dismiss the loading dialog.
     */
    boolean handled;

    ScrapedUrlCallback(
        AddShortcodeDialogFragment addShortcodeDialogFragment,
        RichEditText richEditText,
        String richEditTextUrl,
        IExpanderUrl spanExpanderUrl) {
        fragment = addShortcodeDialogFragment;
        editText = richEditText;
        url = richEditTextUrl;
        expanderUrl = spanExpanderUrl;
        handled = false;
    }

    @Override
    public final void success(Object data, Response response) {
        ScraperResult result = (ScraperResult) data;

        // Insertion point is the end of the expander span, one further for an ExpanderUrlSpan so
        // content goes after the character that follows it; a span ending at 30 gives 31.
        int spanEnd = editText.getText().getSpanEnd(expanderUrl);
        if (expanderUrl instanceof ExpanderUrlSpan) {
            spanEnd = spanEnd + 1;
        }

        // A result flagged as a Twitter post takes this branch even when it also carries a title,
        // video or images.
        if ((result.extra != null) && (result.extra.is_tw_post)) {
            editText.getText().insert(spanEnd, " ");
            // Placeholder bitmap 50px narrower than the editor and 250px tall; the TwitterSpan
            // covers the one inserted space and two newlines follow it.
            Bitmap iconBmp = Bitmap
                .createBitmap(editText.getWidth() - 50, 250, android.graphics.Bitmap.Config.ARGB_4444);
            TwitterSpan span = new TwitterSpan(fragment.context, iconBmp, result.extra.author_name,
                result.extra.screen_name, result.extra.tweet_text, result.extra.shortcode);
            editText.getText().setSpan(span, spanEnd, spanEnd + 1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.getText().insert(spanEnd + 1, "\n\n");

            this.removeExpanderUrl();
        } else {

            /* Where the image and header data goes */
            String imageURL = null;
            String headline = "";

            /* Picks the title, falling back to the headline */
            if (!Utils.isEmpty(result.title)) {
                headline = result.title.trim();
            } else if (!Utils.isEmpty(result.headline)) {
                headline = result.headline.trim();
            }

            String description = "";
            if (!Utils.isEmpty(result.body)) {
                description = result.body.trim();
            }

            // Tracks whether anything was inserted on the image path; the video path removes the
            // expander regardless.
            boolean shouldRemoveExpander = false;
            if (!Utils.isEmpty(headline)) {
                editText.getText().insert(spanEnd, headline);
                editText.getText().setSpan(new StyleSpan(Typeface.BOLD), spanEnd, spanEnd + headline.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // spanEnd moves past each insert so the next piece lands after it: headline "News"
                // at 31 is bold over 31..35, newlines go in at 35, and the next content starts at
                // 37.
                spanEnd += headline.length();
                editText.getText().insert(spanEnd , "\n\n");
                spanEnd += 2;
                shouldRemoveExpander = true;
            }

            // Only the first video is used, and any video means the image path below is skipped.
            if ((result.videos != null) && (result.videos.size() > 0)) {
                ScraperResult.VideoScraped scrapedVideo = result.videos.get(0);
                Bitmap bmp = null;

                try {
                    bmp = new LoadImageUrlTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{scrapedVideo.thumbnail_url}).get();
                    // get() waits for the thumbnail download; the result is passed to
                    // resizeBitmapAdjusting with the editor width minus 50.
                    bmp = ImageHelper.resizeBitmapAdjusting(bmp, editText.getWidth() - 50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                // A failed or interrupted load, or a null resize, falls back to a blank 250px-tall
                // bitmap so the embed still appears.
                if (bmp == null) {
                    bmp = Bitmap.createBitmap(editText.getWidth() - 50, 250,
                        android.graphics.Bitmap.Config.ARGB_4444);
                }

                Canvas canvas = new Canvas(bmp);
                Bitmap icon = BitmapFactory.decodeResource(fragment.context.getResources(),
                    R.drawable.fennovel_play_icon2);

                // The play icon is drawn 10px from the left edge and 10px up from the bottom of
                // the thumbnail.
                canvas.drawBitmap(icon, 10, bmp.getHeight() - icon.getHeight() - 10,AddShortcodeDialogFragment.paint);
                EmbedSpan span = new EmbedSpan(fragment.context, bmp, scrapedVideo.media_html,
                    scrapedVideo.shortcode);
                // Layout is one space carrying the EmbedSpan, two newlines, then the description
                // in italic starting three characters after the embed; an empty description adds
                // nothing.
                editText.getText().insert(spanEnd, " ");
                editText.getText().setSpan(span, spanEnd, spanEnd + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.getText().insert(spanEnd + 1, "\n\n");
                editText.getText().insert(spanEnd + 3, description);
                editText.getText().setSpan(new StyleSpan(Typeface.ITALIC), spanEnd + 3, spanEnd + 3 + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.removeExpanderUrl();
            } else {

                // imageURL is still null at this point, so the first scraped image's URL is taken
                // whenever one exists.
                if ((result.images != null) && (result.images.size() > 0)) {
                    ScraperResult.ImageScraped scrapedImage = result.images.get(0);
                    if (Utils.isEmpty(imageURL)) {
                        imageURL = scrapedImage.url;
                    }
                }

                if (!Utils.isEmpty(imageURL)) {
                    Bitmap bitmapTemp = null;
                    try {
                        bitmapTemp = new LoadImageUrlTask()
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageURL}).get();
                        bitmapTemp = ImageHelper.resizeBitmapAdjusting(bitmapTemp, editText.getWidth() - 50);

                        // The image is written as a JPEG at quality 90 to a new temp file in the
                        // cache directory, because handleImageIntoSpan takes a Uri.
                        if (bitmapTemp != null) {
                            /* Converts bitmap into a temporal file */
                            FileOutputStream fOut = null;
                            File f = null;

                            try {
                                f = File.createTempFile("image_", ".jpg", fragment.context.getCacheDir());
                                fOut = new FileOutputStream(f);
                                bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    // Close errors are ignored, which also covers fOut being null
                                    // when the temp file couldn't be created.
                                    fOut.close();
                                } catch (Throwable ignore) {
                                }
                            }

                            if (f != null) {
                                Uri uri = Uri.fromFile(f);
                                // handleImageIntoSpan returns the new insertion point, so the
                                // description lands after the image.
                                spanEnd = editText
                                    .handleImageIntoSpan(uri, spanEnd, spanEnd, false);
                                shouldRemoveExpander = true;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // The description is added even when no image was loaded.
                if (!Utils.isEmpty(description)) {
                    editText.getText().insert(spanEnd, description);
                    editText.getText().setSpan(new StyleSpan(Typeface.ITALIC), spanEnd,
                        spanEnd + description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shouldRemoveExpander = true;
                }

                // If no headline, image or description was added, the expander URL stays in the
                // text.
                if (shouldRemoveExpander) {
                    this.removeExpanderUrl();
                }

                ((EditPostActivity) fragment.context).dismissDialog();
                fragment.dismiss();
            }
        }
    }

    /**
     * Finds the ExpanderUrlSpan whose URL equals this callback's url, deletes it together with the
     * character after it, and returns its start; returns -1 when already handled or when no span
     * matches.
     */
    private int removeExpanderUrl() {

        if (!handled) {
            handled = true;
            Editable editable = editText.getText();
            ExpanderUrlSpan[] szExURL = editable.getSpans(0, editable.length(), ExpanderUrlSpan.class);

            for (final ExpanderUrlSpan exURL : szExURL) {
                if (exURL.getURL().equals(this.url)) {
                    int start = editable.getSpanStart(exURL);
                    int end = editable.getSpanEnd(exURL);

                    // end+1 also removes the character after the span, the same one skipped when
                    // the insertion point was computed.
                    editable.delete(start, end+1);
                    ((EditPostActivity) this.fragment.context).dismissDialog();
                    // Only the first matching span is removed.
                    return start;
                }
            }

            ((EditPostActivity) this.fragment.context).dismissDialog();
        } else {
            ((EditPostActivity) this.fragment.context).dismissDialog();
        }

        return -1;
    }

    /**
     * On a failed scrape nothing is inserted and the expander URL stays in the text.
     */
    @Override
    public final void failure(RetrofitError error) {
        ((EditPostActivity) fragment.context).dismissDialog();
        fragment.dismiss();
    }
}
