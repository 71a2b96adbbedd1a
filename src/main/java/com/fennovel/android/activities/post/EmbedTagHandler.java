/*
 * Tag handler for the HTML-to-spans conversion of the post body that turns twitter_embed,
 * proxy-video, vine and youtube tags into one object-replacement character carrying an image span
 * and a centered alignment span. A tweet gets a blank placeholder bitmap handed to TwitterSpan
 * with its author, screen name and text. A video gets a bitmap drawn here with its title and URL
 * on a gray field. The activity supplies the context and the paints.
 */
package com.fennovel.android.activities.post;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;

import com.fennovel.android.text.style.EmbedSpan;
import com.fennovel.android.text.style.TwitterSpan;
import com.fennovel.android.util.DrawingUtils;
import com.fennovel.android.util.RMHtml;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

final class EmbedTagHandler implements RMHtml.TagWithAttributesHandler {
    final EditPostActivity activity;

    EmbedTagHandler(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    public final void handleTag(boolean isInserting, String tag, Attributes attributes, Editable parentText, XMLReader xmlReader) {
        // Only opening tags (isInserting) are handled; closing tags and any other tag add nothing.
        if (tag.equalsIgnoreCase("twitter_embed") && isInserting) {
            int currentLength;
            String authorName = attributes.getValue("", "data-author_name");
            String screenName = attributes.getValue("", "data-screen_name");
            String tweetText = attributes.getValue("", "data-tweet_text");
            String shortcode = attributes.getValue("", "data-shortcode");
            try {
                // The shortcode is URL-decoded before anything is appended, so if the charset were
                // rejected the catch would skip the whole embed and leave parentText unchanged.
                shortcode = URLDecoder.decode(shortcode, "utf-8");
                currentLength = parentText.length();
                // The single U+FFFC character is what both spans cover, so the embed occupies
                // exactly one position, from currentLength to currentLength + 1.
                parentText.append("\ufffc");
                // The tweet is shown as a 600x280 placeholder bitmap. The spans are
                // SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to the embed does not join them.
                parentText.setSpan(new TwitterSpan(this.activity.context, Bitmap.createBitmap(600, 280, Bitmap.Config.ARGB_4444), authorName, "@" + screenName, tweetText, shortcode), currentLength, parentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                parentText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), currentLength, parentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (UnsupportedEncodingException throwable) {
                throwable.printStackTrace();
            }
        } else if ((tag.equalsIgnoreCase("proxy-video") || tag.equalsIgnoreCase("vine") || tag.equalsIgnoreCase("youtube")) && isInserting) {
            int currentLength;
            String videoTitle = attributes.getValue("", "data-text");
            String videoUrl = attributes.getValue("", "data-url");
            String shortcode = attributes.getValue("", "data-shortcode");
            try {
                shortcode = URLDecoder.decode(shortcode, "utf-8");

                // modify here to generate different videos
                Bitmap bitmap = Bitmap.createBitmap(550, 250, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // Centers the title horizontally: half the bitmap width minus half the text width
                // at size 50, so a title 300 wide starts at 275 - 150 = 125. The Y adds half the
                // text height because drawText takes a baseline.
                int videoTitleTopLeftX = bitmap.getWidth() / 2 - DrawingUtils.calculateWidthFromFontSize(videoTitle, 50) / 2;
                int videoTitleTopLeftY = bitmap.getHeight() / 2 + DrawingUtils.calculateHeightFromFontSize(videoTitle, 50) / 2;
                canvas.drawRect(0, 0, 550, bitmap.getHeight(), this.activity.grayPaint);
                canvas.drawText(videoTitle, videoTitleTopLeftX, videoTitleTopLeftY, this.activity.headlinePaint);
                // The URL line is centered the same way at size 20 and drawn 30 pixels below the
                // title's baseline.
                canvas.drawText(videoUrl, bitmap.getWidth() / 2 - DrawingUtils.calculateWidthFromFontSize(videoUrl, 20) / 2, videoTitleTopLeftY + 30, this.activity.mediumBlackPaint);
                currentLength = parentText.length();
                parentText.append("\ufffc");
                parentText.setSpan(new EmbedSpan(this.activity.context, bitmap, "", shortcode), currentLength, parentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                parentText.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), currentLength, parentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (UnsupportedEncodingException throwable2) {
                throwable2.printStackTrace();
            }
        }
    }
}
