package com.fennovel.android.util;

import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fennovel.android.MyApp;

import java.io.IOException;

final class GcmRegisterTask extends android.os.AsyncTask
{
    GcmRegisterTask()
    {
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return registerInBackground();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Log.v("GCMUtils", (String)obj);
    }

    private static String registerInBackground()
    {
        String s;
        try
        {
            if (GCMUtils.gcm == null)
                GCMUtils.gcm = GoogleCloudMessaging.getInstance(MyApp.getApp());
            GCMUtils.registrationId = GCMUtils.gcm.register(new String[] {
                "YOUR_GCM_SENDER_ID"
            });
            s = "Device registered";
            GCMUtils.sendRegistrationIdToBackend();
            GCMUtils.storeRegistrationId(MyApp.getApp(), GCMUtils.registrationId);
        }
        catch (IOException ioexception)
        {
            s = (new StringBuilder("Error :")).append(ioexception.getMessage()).toString();
        }
        return s;
    }
}
