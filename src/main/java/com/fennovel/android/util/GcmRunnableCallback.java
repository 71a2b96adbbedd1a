/*
 * Retrofit callback that runs the given Runnable however the call ends. On success it first
 * removes the stored registration ID; on failure it logs the error instead.
 */
package com.fennovel.android.util;

import android.util.Log;

import com.fennovel.android.MyApp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class GcmRunnableCallback
    implements Callback
{
    final Runnable runnable;

    GcmRunnableCallback(Runnable runnable1)
    {
        runnable = runnable1;
    }

    @Override
    public final void success(Object obj, Response response1)
    {
        GCMUtils.removeRegistrationId(MyApp.getApp());
        runnable.run();
    }

    @Override
    public final void failure(RetrofitError error)
    {
        Log.e("GCMUtils", (new StringBuilder("error: ")).append(error).toString());
        runnable.run();
    }
}
