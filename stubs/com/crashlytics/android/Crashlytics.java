package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics SDK (not served by any registry): messages and exceptions go to the
 * device log instead of a crash-report server.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Writes the exception with its stack trace to the log.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }
}
