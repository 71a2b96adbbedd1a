/*
 * Retrofit callback for the crop tool's image upload. On success it hands the UploadImageResponse
 * back to the caller under the "uploadImageResponse" extra with RESULT_OK. On either outcome it
 * dismisses the progress dialog and closes the crop screen.
 */
package com.fennovel.android.activities.post;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CropUploadCallback implements Callback<UploadImageResponse> {
    final CropToolActivity activity;

    CropUploadCallback(CropToolActivity cropToolActivity) {
        this.activity = cropToolActivity;
    }

    @Override
    public final void success(UploadImageResponse uploadImageResponse, Response response) {
        Utils.Log("Success update crop");
        Utils.Log(uploadImageResponse.toString());

        // The dialog is cancelled before finish() on both paths, so it is closed before the
        // activity ends.
        this.activity.progressDialog.cancel();
        Intent intent = new Intent();
        intent.putExtra("uploadImageResponse", uploadImageResponse);
        // The failure path sets no result, so the caller gets the default RESULT_CANCELED and no
        // image.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        Utils.Log("Failure update crop");
        this.activity.progressDialog.cancel();
        this.activity.finish();
    }
}
