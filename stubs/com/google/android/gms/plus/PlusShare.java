package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Google+ share helper of Play services 7.x (not served by any registry):
 * Builder makes a plain ACTION_SEND intent.
 */
public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private String text;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            contentUrl = uri;
            return this;
        }

        /**
         * EXTRA_TEXT is the text followed by the content URL, separated by a space.
         */
        public Intent getIntent() {
            String body = text == null ? "" : text;
            if (contentUrl != null) {
                body = body.isEmpty() ? contentUrl.toString() : body + " " + contentUrl;
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
            return intent;
        }
    }
}
