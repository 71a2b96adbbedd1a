package com.fennovel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovel.android.BuildConfig;
import com.fennovel.android.MyApp;
import com.fennovel.android.api.notifications.Device;
import com.fennovel.android.api.notifications.NotificationServices;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * GCM registration of this device: the registration id is stored (with the app version that got
 * it) in the app's preferences and announced to the server (PUT /core/pushnotification/manage/device/),
 * or withdrawn from it on logout (DELETE with the same Device body).
 */
public class GCMUtils {
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    static GoogleCloudMessaging gcm;
    static String registrationId;

    private GCMUtils() {
    }

    /**
     * Announces the stored registration id to the server, or first obtains one in the background
     * (GcmRegisterTask) when there is none.
     */
    public static void registerDeviceForGCM() {
        registrationId = getRegistrationId(MyApp.getApp());
        if (registrationId.equals("")) {
            new GcmRegisterTask().execute();
        } else {
            sendRegistrationIdToBackend();
        }
    }

    /**
     * Withdraws the registration id from the server, forgets it once that succeeded, and runs
     * afterwards in any case (also right away when there is no id).
     */
    public static void deRegisterDeviceFromGCM(Runnable afterwards) {
        String id = getRegistrationId(MyApp.getApp());
        if (id.equals("")) {
            afterwards.run();
            return;
        }
        getService(MyApp.getApp()).removeDevice(newDevice(id), new GcmRunnableCallback(afterwards));
    }

    /**
     * A registration id may not survive an app update: one obtained by another version is
     * withdrawn from the server and replaced (GcmRegisterCallback); a missing one is obtained.
     */
    public static void checkAppVersion(Context context) {
        String id = getRegistrationId(context);
        if (id.equals("")) {
            registerDeviceForGCM();
        } else if (getPreferences(context).getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != BuildConfig.VERSION_CODE) {
            getService(context).removeDevice(newDevice(id), new GcmRegisterCallback());
        }
    }

    /** The stored registration id, or "" if there is none. */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void storeRegistrationId(Context context, String id) {
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, id)
                .putInt(PROPERTY_APP_VERSION, BuildConfig.VERSION_CODE)
                .apply();
    }

    static void removeRegistrationId(Context context) {
        getPreferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_APP_VERSION).apply();
        registrationId = null;
    }

    static void sendRegistrationIdToBackend() {
        getService(MyApp.getApp()).updateDevice(newDevice(registrationId), new LoggingCallback());
    }

    private static Device newDevice(String id) {
        Device device = new Device();
        device.setDeviceToken(id);
        return device;
    }

    private static NotificationServices.NotificationService getService(Context context) {
        return FennoVelRequestUtils.getRestAdapter(context).create(NotificationServices.NotificationService.class);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
    }
}
