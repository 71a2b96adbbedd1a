/*
 * Retrofit callback for a Google image search. On success it turns coverLayoutMode off and loads
 * the response's image URL as the cover; a failure changes nothing.
 */
package com.fennovel.android.activities.post;

import com.fennovel.android.api.image_search.GetGoogleImageSearchResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ImageSearchCallback implements Callback<GetGoogleImageSearchResponse> {
    final EditPostActivity activity;

    ImageSearchCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(GetGoogleImageSearchResponse getGoogleImageSearchResponse, Response response) {
        // GiphyCallback sets this flag to true, so it tells which kind of search produced the
        // current cover.
        this.activity.coverLayoutMode = false;
        String firstImage = getGoogleImageSearchResponse.getImageUrl();
        this.activity.setCoverImageFromUrl(firstImage);
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
