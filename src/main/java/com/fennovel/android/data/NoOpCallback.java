/*
 * Retrofit callback whose success and failure both do nothing, for requests whose result is not
 * needed.
 */
package com.fennovel.android.data;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NoOpCallback implements Callback {

    @Override
    public final void success(final Object object, final Response response) {
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
