/*
 * Retrofit callback that discards both the response and any error, for requests whose outcome the
 * caller does not act on.
 */
package com.fennovel.android.data;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class IgnoringCallback implements Callback {

    @Override
    public final void success(final Object object, final Response response) {
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
