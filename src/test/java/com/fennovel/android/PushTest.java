/*
 * Exercises push handling without a real device channel. push sends the RECEIVE broadcast with a
 * JSON payload, reads the service intent it starts, and calls onStartCommand on one
 * GcmIntentService built once per test. registered seeds user 1's push settings, logs in, waits
 * for device registration and caches the settings, so it must run before push. Results are read
 * from the shadow NotificationManager at NOTIFICATION_ID and from the app's private preferences
 * that hold the notification list.
 */
package com.fennovel.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.GcmIntentService;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.util.GCMUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications, and the device registration that login and logout make. */
public class PushTest extends HostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built lazily by the first push and reused, so later pushes reach a service that already
     * holds the earlier ones.
     */
    private GcmIntentService service;
    /**
     * Incremented before each delivery, so each onStartCommand call gets a new start id.
     */
    private int startId;

    @Test
    public void loginRegistersTheDeviceAndLogoutRemovesIt() {
        Login login = launch(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.loginEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
        ((EditText) login.findViewById(R.id.loginPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // Login is driven by the password field's GO action; the test then waits for the server's
        // device row and a non-empty local registration id, whose tokens must match.
        waitFor(() -> device(1) != null && !GCMUtils.getRegistrationId(app).isEmpty());
        assertEquals(GCMUtils.getRegistrationId(app), device(1).get("token").getAsString());

        RebelSite site = launch(RebelSite.class, nextStarted(login));
        site.findViewById(R.id.lateralLogout).performClick();
        // Logout must remove the server's device row and clear the session, and leave an empty
        // registration id behind.
        waitFor(() -> device(1) == null && RebelUserInfo.getSessionId() == null);
        assertEquals("", GCMUtils.getRegistrationId(app));
    }

    @Test
    public void pushesBecomeANotificationThenAnInboxThatOpenThePostAndTheRiverAndDismissingClearsThem() throws Exception {
        String token = registered(true, true);
        push(token, 1, "Ben posted: New benches in the park", 376394, 15102);
        Notification single = awaitNotification("Ben posted: New benches in the park");
        assertEquals(app.getString(R.string.gcm_title), single.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(single.getLargeIcon()); // the post's image, from the server
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, so it can
        // be checked and launched later.
        Intent open = shadowOf(single.contentIntent).getSavedIntent();
        assertEquals("com.fennovel.android.action.VIEW_POST", open.getAction());

        push(token, 2, "Ben commented on your post", 376394, 15101);
        Notification inbox = awaitNotification("Ben commented on your post");
        // A second push turns the single notification into an inbox titled with the count 2, with
        // lines in arrival order.
        assertEquals(app.getString(R.string.gcm_new_notifications, 2), inbox.extras.getString(Notification.EXTRA_TITLE));
        CharSequence[] lines = inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Ben posted: New benches in the park", lines[0].toString());
        assertEquals("Ben commented on your post", lines[1].toString());
        assertEquals("com.fennovel.android.action.VIEW_RIVER", shadowOf(inbox.contentIntent).getSavedIntent().getAction());

        // Sending the delete intent acts like the user dismissing the notification; the stored
        // list must be removed.
        inbox.deleteIntent.send(0, null, null);
        waitFor(() -> !prefs().contains(GcmIntentService.PREF_NOTIFICATION_LIST));

        // the single notification's tap shows the post
        RebelSite site = launch(RebelSite.class, open);
        ArticlePagerFragment shown = (ArticlePagerFragment) site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        // The saved intent from the first notification must open the post it came from: site
        // 376394, post 15102.
        assertEquals(376394, shown.getArguments().getInt("site_id"));
        assertEquals(15102L, shown.getArguments().getLong("postid"));
    }

    @Test
    public void aPushOfATypeTheSettingsTurnOffShowsNothing() {
        String token = registered(true, false);
        // Comments are off in the settings seeded by registered, so this push must be dropped
        // before it is listed.
        push(token, 2, "Ben commented on your post", 376394, 15101); // comments are off
        push(token, 1, "Ben posted: New benches in the park", 376394, 15102);
        Notification shown = awaitNotification("Ben posted: New benches in the park");
        // a single notification: the comment push was dropped, not listed
        assertNull(shown.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The stored list holds only the post's subject, so the dropped comment never entered it.
        assertEquals("Ben posted: New benches in the park", prefs().getString(GcmIntentService.PREF_NOTIFICATION_LIST, null));
    }

    /**
     * Ana logged in with her device registered on the server and her push settings (new posts, comments)
     * fetched and cached as the app keeps them; returns the device's token.
     */
    private String registered(boolean posts, boolean comments) {
        JsonObject settings = new JsonObject();
        settings.addProperty("push_notification_post_published", posts);
        settings.addProperty("push_notification_new_comment", comments);
        server.store.get("users", 1).add("push_notification_settings", settings);
        loggedInAs(1);
        waitFor(() -> device(1) != null && !GCMUtils.getRegistrationId(app).isEmpty());
        // Asks the app to fetch the settings, then waits until they are cached, since pushes are
        // filtered against the cache.
        RebelUserInfo.refreshNotificationSettings(app, null);
        waitFor(() -> RebelUserInfo.getCachedNotificationSettings(app) != null);
        return device(1).get("token").getAsString();
    }

    /** Delivers a push as GCM does: a RECEIVE broadcast with the payload, handed on to GcmIntentService. */
    private void push(String token, int event, String subject, int siteId, long postId) {
        JsonObject payload = new JsonObject();
        payload.addProperty("device_token", token);
        payload.addProperty("subject", subject);
        payload.addProperty("e_id", event);
        // The site id is sent as a string while the post id is numeric. e_id picks the event:
        // these tests use 1 for a new post and 2 for a comment.
        payload.addProperty("s_id", String.valueOf(siteId));
        payload.addProperty("p_id", postId);
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("str", payload.toString()));
        // Idling runs the receiver, which starts the service intent read next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services instead of running them, so the test builds the
        // service and calls onStartCommand itself.
        if (service == null) service = Robolectric.buildService(GcmIntentService.class).create().get();
        service.onStartCommand(started, 0, ++startId);
    }

    /** The notification shown once its ticker is the subject. */
    private Notification awaitNotification(String subject) {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // All notifications share one id, so the wait also checks that the ticker is this push's
        // subject and not the one before.
        waitFor(() -> manager.getNotification(GcmIntentService.NOTIFICATION_ID) != null
                && subject.equals(String.valueOf(manager.getNotification(GcmIntentService.NOTIFICATION_ID).tickerText)));
        return manager.getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private JsonObject device(long userId) {
        return server.store.find("devices", "user_id", userId);
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
    }
}
