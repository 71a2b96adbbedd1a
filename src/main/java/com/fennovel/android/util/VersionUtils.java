/*
 * Decides whether a newer app version exists and builds the intent to install it. checkForUpdate
 * checks the installer package to tell Play Store installs from others and fetches the latest
 * version name from the matching source on a helper thread, blocking the caller until that fetch
 * ends. It then compares the dotted versions, checks the version the user chose to skip, and
 * passes every result to the callback. setIgnoredVersion and getIgnoredVersion share one
 * preference key.
 */
package com.fennovel.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.data.WhiteLabelHelper;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class VersionUtils {

    /**
     * Key in the com.fennovel.android preferences file that holds the version name the user chose
     * to skip.
     */
    private static final String PREF_KEY_IGNORED_VERSION = "ignore_version";

    public interface UpdateCheckCallback {
        void updateChecked(
                boolean updateAvailable,
                boolean userIgnoredUpdate,
                boolean installedFromPlayStore,
                String latestVersion);
    }

    public static void checkForUpdate(Context context, UpdateCheckCallback updateCheckCallback) {
        String packageName = context.getPackageName();
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName gives null when the installer is unknown; calling
        // equalsIgnoreCase on the literal then simply yields false.
        boolean installedFromPlayStore = "com.android.vending"
                .equalsIgnoreCase(installerPackageName);
        String installedVersion = getInstalledVersionName(context);
        String latestVersion = installedFromPlayStore ? fetchPlayStoreVersion(packageName) : fetchWebVersion(packageName);

        String ignoredVersion = getIgnoredVersion();
        // Check if user ignored latest version
        boolean userIgnoredUpdate = ignoredVersion != null && compareVersions(ignoredVersion, latestVersion) == 0;

        // compareVersions returns 0 when either side is null, so a failed fetch reports no update
        // available, and it also counts as ignored whenever an ignored version is saved.
        boolean updateAvailable = compareVersions(installedVersion, latestVersion) < 0;

        updateCheckCallback.updateChecked(updateAvailable, userIgnoredUpdate,
                installedFromPlayStore, latestVersion);
    }

    /**
     * Saved with apply(), so the write to disk happens asynchronously; getIgnoredVersion returns
     * null until a value has been saved.
     */
    public static void setIgnoredVersion(String v) {
        Context context = MyApp.getApp();
        SharedPreferences sharedPref = context.getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(VersionUtils.PREF_KEY_IGNORED_VERSION, v);
        editor.apply();
    }

    public static String getIgnoredVersion() {
        Context context = MyApp.getApp();
        SharedPreferences sharedPref = context.getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
        return sharedPref.getString(PREF_KEY_IGNORED_VERSION, null);
    }

    public static Intent getInstallIntent(Context context, boolean installedFromPlayStore) {

        String action = installedFromPlayStore
                ? "market://details?id=" + context.getPackageName()
                : WhiteLabelHelper.getWebSourceUrl(context);

        if (installedFromPlayStore) {
            try {
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                final String appPackageName = context.getPackageName();
                action = "https://play.google.com/store/apps/details?id=" + appPackageName;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return intent;
    }

    /**
     * Returns null, after logging to Crashlytics, when the package info cannot be found.
     */
    private static String getInstalledVersionName(Context context) {
        String installedVersionName = null;
        try {
            installedVersionName = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.log(e.getMessage());
        }

        return installedVersionName;
    }

    /**
     * Runs the fetcher on a new thread but blocks on get(), so the call is synchronous for its
     * caller. An interruption or an exception from the fetcher is logged and yields null.
     */
    private static String fetchPlayStoreVersion(String packageName) {
        FutureTask<String> futureTask =
                new FutureTask<String>(new PlayStoreVersionFetcher(packageName));
        (new Thread(futureTask)).start();
        String result = null;

        try {
            result = futureTask.get();
        } catch (InterruptedException e) {
            Crashlytics.log(e.getMessage());
        } catch (ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }

        return result;
    }

    /**
     * Same blocking pattern as fetchPlayStoreVersion, using WebVersionFetcher instead.
     */
    private static String fetchWebVersion(String packageName) {
        FutureTask<String> futureTask =
                new FutureTask<String>(new WebVersionFetcher(packageName));
        (new Thread(futureTask)).start();
        String result = null;

        try {
            result = futureTask.get();
        } catch (InterruptedException e) {
            Crashlytics.log(e.getMessage());
        } catch (ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }

        return result;
    }

    /**
     * Compares dotted versions numerically part by part and returns -1, 0 or 1 when the first is
     * lower, equal or higher. The shorter one is padded with "0" parts, so 1.2 equals 1.2.0. For
     * 1.9 against 1.10, the parts 9 and 10 differ and 9 < 10, so the result is -1. Null on either
     * side gives 0.
     */
    private static int compareVersions(String installedVersion, String latestVersion) {
        int diff = 0;
        if (installedVersion != null && latestVersion != null) {
            String[] installedParts = installedVersion.split("\\.");
            String[] latestParts = latestVersion.split("\\.");

            int len = installedParts.length - latestParts.length;
            if (len > 0) {// installedVersion longer than latestVersion
                // added 0 to latestParts
                int oldLen = latestParts.length;
                latestParts = Arrays.copyOf(latestParts, installedParts.length);
                for (int i = oldLen; i < latestParts.length; i++) {
                    latestParts[i] = "0";
                }
            } else if (len < 0) {// installedVersion shorter than latestVersion
                // added 0 to installedParts
                int oldLen = installedParts.length;
                installedParts = Arrays.copyOf(installedParts, latestParts.length);
                for (int i = oldLen; i < installedParts.length; i++) {
                    installedParts[i] = "0";
                }
            }
            // same length parts, so easier compare
            int i = 0;
            try {
                for (; i < installedParts.length; i++) {
                    // Parts that are equal as strings are skipped without parsing, and the first
                    // differing part decides. A non-numeric differing part such as "2b" throws
                    // NumberFormatException, which is reported and leaves 0, so the versions count
                    // as equal.
                    if (!installedParts[i].equals(latestParts[i])) {
                        diff = Integer.parseInt(installedParts[i]) > Integer.parseInt(latestParts[i]) ? 1 : -1;
                        break;
                    }
                }
            } catch (NumberFormatException nfe) {
                Utils.printOrSendException(nfe);
            }
        }

        return diff;
    }
}
