/*
 * Wraps Google Analytics in a lazily built singleton. The first getInstance call creates the
 * GoogleAnalytics object and a tracker from the app context and the tracking id resource, then
 * enables automatic activity and exception reporting. The instance methods work through those
 * static fields, so getInstance must have run before them. They log at debug level and send event,
 * timing and screen hits.
 */
package com.fennovel.android.util;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;

public class RMTracker {

    private static RMTracker instance = null;

    private static Tracker tracker = null;
    private static GoogleAnalytics analytics = null;

    /**
     * synchronized so two threads racing on first use cannot build two trackers.
     */
    public static synchronized RMTracker getInstance() {
        if (instance == null) {
            instance = new RMTracker();

            analytics = GoogleAnalytics.getInstance(MyApp.getApp());
            analytics.enableAutoActivityReports((Application) MyApp.getApp());

            tracker = analytics.newTracker(MyApp.getApp().getResources().getString(R.string.analytics_tracking_id));
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return instance;
    }

    public void activityStart(Activity context) {
        Log.d("RMTracker", "activity start: " + context);
        analytics.reportActivityStart(context);
    }

    public void activityStop(Activity context) {
        Log.d("RMTracker", "activity stop: " + context);
        analytics.reportActivityStop(context);
    }

    public void setContext(Activity context) {
    }

    public void sendEvent(String category, String action, String label, String value) {
        Log.d("RMTracker", "send event " + category + " - " + action + " " + label);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void sendTiming(String category, long value, String action, String label) {
        // The action argument becomes the timing variable name and value the measured time.
        tracker.send(new HitBuilders.TimingBuilder().setCategory(category).setValue(value).setVariable(action).build());
    }

    public void trackPageView(String page) {
        Log.d("RMTracker", "tracking " + page);
        // The screen name stays set on the tracker, so this and every later hit carry it until the
        // next call.
        tracker.setScreenName(page);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public void trackUserId(String user_id){
        Log.d("RMTracker", "tracking User Id " + user_id);
        // The &uid field also persists on the tracker, tying later hits to this user; the event
        // records the sign-in itself.
        tracker.set("&uid", user_id);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
    }

}
