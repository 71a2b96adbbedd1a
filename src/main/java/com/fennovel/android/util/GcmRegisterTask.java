/*
 * Registers the device with GCM off the main thread and logs a status string once it is done. On
 * success the new ID is put in the shared GCMUtils.registrationId, sent to the backend, and then
 * stored locally.
 */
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
    protected final Object doInBackground(Object params[])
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
        String status;
        try
        {
            // The GoogleCloudMessaging instance is created lazily and kept in GCMUtils.gcm for
            // later calls.
            if (GCMUtils.gcm == null)
                GCMUtils.gcm = GoogleCloudMessaging.getInstance(MyApp.getApp());
            GCMUtils.registrationId = GCMUtils.gcm.register(new String[] {
                "YOUR_GCM_SENDER_ID"
            });
            status = "Device registered";
            GCMUtils.sendRegistrationIdToBackend();
            GCMUtils.storeRegistrationId(MyApp.getApp(), GCMUtils.registrationId);
        }
        catch (IOException ioexception)
        {
            // If register throws, the status becomes "Error :" plus the message, and the ID is
            // neither sent nor stored.
            status = (new StringBuilder("Error :")).append(ioexception.getMessage()).toString();
        }
        return status;
    }
}
