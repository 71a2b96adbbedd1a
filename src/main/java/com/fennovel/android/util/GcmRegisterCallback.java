/*
 * When the Retrofit call succeeds, drops the locally stored GCM registration ID and registers the
 * device again; a failure does nothing.
 */
package com.fennovel.android.util;

import com.fennovel.android.MyApp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class GcmRegisterCallback
    implements Callback
{
    @Override
    public final void success(Object obj, Response response)
    {
        GCMUtils.removeRegistrationId(MyApp.getApp());
        GCMUtils.registerDeviceForGCM();
    }

    @Override
    public final void failure(RetrofitError error)
    {
    }
}
