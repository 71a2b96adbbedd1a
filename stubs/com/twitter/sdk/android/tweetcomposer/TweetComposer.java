package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Twitter Kit's tweet composer (not served by any registry): Builder.show() offers
 * the tweet text, link and image through a plain ACTION_SEND intent.
 */
public class TweetComposer extends Kit {

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        /**
         * The link follows the text after a space; with an image the intent carries it as
         * EXTRA_STREAM and has type image/*.
         */
        public void show() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String body = text == null ? "" : text;
            if (url != null) {
                body = body.isEmpty() ? url.toString() : body + " " + url;
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
