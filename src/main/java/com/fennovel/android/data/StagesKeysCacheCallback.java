/*
 * Retrofit callback that caches a fetched list of stages keys to disk under CACHE_STAGES_KEYS and
 * hands the same list to an optional wrapped callback. The write runs on its own thread, so the
 * wrapped success call can happen before the write completes. Failures are only forwarded.
 */
package com.fennovel.android.data;

import android.content.Context;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class StagesKeysCacheCallback implements Callback {

    final Context context;
    final Callback callback;

    StagesKeysCacheCallback(final Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void success(final Object stagesKeysObject, final Response response) {
        final List stagesKeys = (List) stagesKeysObject;
        new Thread(new StagesKeysStoreTask(this, stagesKeys)).start();

        if (callback != null) {
            callback.success(stagesKeys, response);
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        if (callback != null) {
            callback.failure(retrofitError);
        }
    }
}
