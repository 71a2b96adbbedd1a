/*
 * Retrofit callback for the cover image upload. It clears uploadingCover on both outcomes. On
 * success it also stores the server's response as coverImageResponse and re-enables the cover
 * buttons.
 */
package com.fennovel.android.activities.post;

import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class ImageUploadCallback implements Callback<UploadImageResponse> {
    final EditPostActivity activity;

    ImageUploadCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(UploadImageResponse uploadImageResponse, Response response) {
        this.activity.uploadingCover = false;
        this.activity.coverImageResponse = uploadImageResponse;
        this.activity.toggleCoverButtons(true);
        Utils.Log("Upload after search:" + this.activity.coverImageResponse.toString());
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // On failure only the flag is cleared, and coverImageResponse keeps its previous value.
        this.activity.uploadingCover = false;
    }
}
