/*
 * Checks two screens reached from RebelSite's side menu against records in the test server's
 * store. The settings test seeds user 1's push switches, expects them shown and cached, and
 * expects each toggle written back to the same user row. It also expects the chosen image search
 * engine on the label and in default preferences. The list test reads each row through the adapter
 * and follows taps by reading the next started intent. Both tests log in with loggedInAs first and
 * poll with waitFor, since the app's server calls finish off the main thread.
 */
package com.fennovel.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.android.activities.NotificationsActivity;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.SettingsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push-notification settings and the image search engine; the notification list. */
public class NotificationsTest extends HostTest {

    @Test
    public void settingsShowTheServersSwitchesSaveEachChangeAndKeepTheSearchEngine() {
        loggedInAs(1);
        // The waits below read the app's saves from this same object once it is added to user 1's
        // row, so it serves as both the seed and the record of what was written.
        JsonObject saved = new JsonObject();
        saved.addProperty("push_notification_new_comment", true);
        saved.addProperty("push_notification_user_follows", false);
        server.store.get("users", 1).add("push_notification_settings", saved);

        RebelSite site = launch(RebelSite.class, new Intent());
        site.findViewById(R.id.lateralSettings).performClick();
        // Idling the main looper runs the click's pending work, so fragment1 holds the
        // SettingsFragment before the cast.
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        // the server's values (the defaults are the other way round) are shown and cached
        waitFor(() -> settings.checkBoxComments.isChecked() && !settings.checkBoxFollows.isChecked());
        // The seeded settings leave featured posts unset, and its box is still expected to be
        // checked.
        assertTrue(settings.checkBoxFeaturedposts.isChecked());
        waitFor(() -> {
            NotificationSettings cached = RebelUserInfo.getCachedNotificationSettings(site);
            return cached != null && cached.push_notification_new_comment && !cached.push_notification_user_follows;
        });

        settings.checkBoxLikes.performClick();
        // The likes key is absent from the seed, so has() turning true shows that the click sent a
        // new key, not just a changed one.
        waitFor(() -> saved.has("push_notification_likes_on_post") && saved.get("push_notification_likes_on_post").getAsBoolean());
        settings.checkBoxComments.performClick();
        // Comments was seeded true, so this wait passes only after the click has saved false.
        waitFor(() -> !saved.get("push_notification_new_comment").getAsBoolean());

        assertEquals(site.getString(R.string.giphy), settings.searchEngineLabel.getText().toString());
        site.findViewById(R.id.search_engine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the engine dialog is expected to be Google, and both the label and the
        // preference keyed by image_search_engine must change at once, with no wait.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        String google = site.getString(R.string.google);
        assertEquals(google, settings.searchEngineLabel.getText().toString());
        assertEquals(google, PreferenceManager.getDefaultSharedPreferences(site)
                .getString(site.getString(R.string.image_search_engine), null));
    }

    @Test
    public void notificationListShowsTheUsersNotificationsAndOpensTheirPostOrHelpPage() {
        loggedInAs(1);
        RebelSite site = launch(RebelSite.class, new Intent());
        site.findViewById(R.id.lateralNotifications).performClick();
        // The menu click only starts an intent, so launching that intent builds the activity the
        // app asked for.
        NotificationsActivity activity = launch(NotificationsActivity.class, nextStarted(site));
        ListView list = (ListView) activity.findViewById(R.id.listView1);
        // Ana's three, newest first (Ben's is not hers)
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("New blog post from community: New benches in the park", text(list, 0));
        assertEquals("ben likes your post", text(list, 1));
        assertEquals("Your ana site had 42 engagements on Monday!", text(list, 2));

        // The clicked view is null, so only position 2 and id 15003 reach the listener; the
        // engagement row must answer with an ACTION_VIEW intent for the help page.
        list.performItemClick(null, 2, 15003);
        Intent help = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.platform.example/help/measuring_engagement.html", help.getDataString());

        // a new post of a followed site: RebelSite opens that post (not the site)
        list.performItemClick(null, 0, 15001);
        // Row 0 is the new-post row; its intent targets RebelSite with the extra sitename
        // "community".
        Intent open = nextStarted(activity);
        assertEquals(RebelSite.class.getName(), open.getComponent().getClassName());
        assertEquals("community", open.getStringExtra("sitename"));
        RebelSite post = launch(RebelSite.class, open);
        Fragment shown = post.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        assertTrue(shown instanceof ArticlePagerFragment);
        // The page loads its post asynchronously, so the wait scans the pager's child fragments
        // until a PermalinkFragment has a RebelBloc, then compares its headline.
        waitFor(() -> {
            for (Fragment f : shown.getChildFragmentManager().getFragments()) {
                if (f instanceof PermalinkFragment && ((PermalinkFragment) f).getRebelBloc() != null) {
                    return ((PermalinkFragment) f).getRebelBloc().getHeadline().equals("New benches in the park");
                }
            }
            return false;
        });
    }

    /** The text of the list's row i as the list draws it. */
    private static String text(ListView list, int i) {
        // Passing a null convertView makes the adapter inflate a fresh row, so rows that were
        // never laid out on screen can still be read.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString();
    }
}
