/*
 * Retrofit callback for a Giphy lookup that puts the first result into the cover. A downsampled
 * preview goes into the activity's gif view, the original rendition's URL becomes the cover image,
 * and coverLayoutMode is set to true. A failure or an empty data list leaves the activity
 * untouched.
 */
package com.fennovel.android.activities.post;

import com.fennovel.android.api.image_search.GiphyResponse;
import com.fennovel.android.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class GiphyCallback implements Callback<GiphyResponse> {
    final EditPostActivity activity;

    GiphyCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(GiphyResponse giphyResponse, Response response) {
        if (giphyResponse.data != null && giphyResponse.data.size() > 0) {
            GiphyResponse.ImageData firstData = giphyResponse.data.get(0);
            this.activity.coverLayoutMode = true;
            String imageUrl;

            GiphyResponse.GiphyImage giphyImage = firstData.images.original;
            // The downsampled WebP URL is preferred; when it is empty, the downsampled GIF URL is
            // used for the preview.
            if (!Utils.isEmpty(firstData.images.fixedHeightDownsampled.webp)) {
                this.activity.gifImageView.setImageUrl(firstData.images.fixedHeightDownsampled.webp);
            } else {
                this.activity.gifImageView.setImageUrl(firstData.images.fixedHeightDownsampled.url);
            }
            imageUrl = giphyImage.url;
            this.activity.setCoverImageFromUrl(imageUrl);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
