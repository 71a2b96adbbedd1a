/*
 * Stores the fetched RebelBlocObject as the activity's editedPost, which SubmitPostRunnable reads
 * to choose between editing and creating a post. A failure leaves editedPost as it was.
 */
package com.fennovel.android.activities.post;

import com.fennovel.android.data.RebelBlocObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RebelBlocCallback implements Callback<RebelBlocObject> {
    final EditPostActivity activity;

    RebelBlocCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(RebelBlocObject rebelBlocObject, Response response) {
        this.activity.editedPost = rebelBlocObject;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
