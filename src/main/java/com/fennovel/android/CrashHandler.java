/*
 * Handles uncaught exceptions. The first one is logged to Crashlytics, opens the Crash activity,
 * is recorded on MyApp and ends the process with status 2. Any later one is passed to
 * MyApp.continueException.
 */
package com.fennovel.android;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.activities.Crash;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MyApp app;

    CrashHandler(MyApp app) {
        this.app = app;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        if (MyApp.exceptionOccurred) {
            MyApp.continueException();
        } else {
            MyApp.exceptionOccurred = true;
            Crashlytics.logException(ex);
            Intent intent = new Intent(MyApp.getApp(),
                    Crash.class);
            // Needed because the activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            app.startActivity(intent);
            MyApp.crashThread = thread;
            MyApp.crashThrowable = ex;
            System.exit(2);

        }
    }
}
