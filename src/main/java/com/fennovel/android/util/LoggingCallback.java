/*
 * Retrofit callback that only logs: the response on success and the error on failure, both at
 * error level under the GCMUtils tag.
 */
package com.fennovel.android.util;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LoggingCallback
    implements Callback
{

    @Override
    public final void success(Object obj, Response response1)
    {
        Log.e("GCMUtils", (new StringBuilder("resp: ")).append(response1).toString());
    }

    @Override
    public final void failure(RetrofitError error)
    {
        Log.e("GCMUtils", (new StringBuilder("error: ")).append(error).toString());
    }
}
