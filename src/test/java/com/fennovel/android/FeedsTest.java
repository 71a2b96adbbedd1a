/*
 * Drives a site's content-feeds screen under Robolectric against the stub server from HostTest.
 * Each test checks both what the screen lists and what the server's store holds. Most tests start
 * in openFeeds, which logs user 1 in, builds RebelSite and opens the feeds panel from the drawer
 * fragment. Adds and edits go through addFeed, which opens AddFeed from a button, saves it, and
 * hands the result intent back to RebelSite by hand. Assertions poll with waitFor because the
 * app's requests end on other threads.
 */
package com.fennovel.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.android.activities.AddFeed;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.data.RebelUserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content feeds of a site (list, add, edit with filters, delete). */
public class FeedsTest extends HostTest {
    /**
     * The activity under test, set by openFeeds or by the offline test; shown, showsMessage,
     * button and addFeed read its views, so they must run after it is set.
     */
    private RebelSite site;

    /** Content & feeds of Ana's site 101, opened from the drawer, once its feeds are listed. */
    private void openFeeds() {
        // Written before the activity is built, so the flag is already stored when RebelSite
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE)
                .edit().putBoolean("welcome_screen_shown", true).commit();
        // Provider info names the site's own twitter, instagram and stocktwits feeds.
        JsonObject site101 = server.store.get("sites", 101);
        site101.addProperty("tw_feed", "@anareads");
        site101.addProperty("insta_feed", "#sunsets");
        site101.addProperty("stocktwits_feed", "AAPL");
        loggedInAs(1);
        site = Robolectric.buildActivity(RebelSite.class, new Intent()).setup().get();
        // The drawer click below is made only once site 101 has reached RebelUserInfo.
        waitFor(() -> RebelUserInfo.getSite(101) != null);
        site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(R.id.lateralContentFeeds).performClick();
        // Ready when the twitter list has exactly one row and its add button is enabled, so tests
        // can read the lists at once without waiting.
        waitFor(() -> ((ViewGroup) site.findViewById(R.id.twitterFeedsList)).getChildCount() == 1
                && site.findViewById(R.id.addTwitter).isEnabled());
    }

    private List<String> shown(int list) {
        return StartApp.texts(site.findViewById(list));
    }

    private boolean showsMessage(String text) {
        return StartApp.texts(site.getWindow().getDecorView()).contains(text);
    }

    /** The button with the text in the row of the list. */
    private Button button(int list, int row, int text) {
        // Takes the third child (index 2) of the row as its button group and matches buttons by
        // the resource string's text, so their order in the row does not matter; throws
        // AssertionError when no button matches.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) site.findViewById(list)).getChildAt(row)).getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(site.getString(text))) return (Button) buttons.getChildAt(i);
        }
        throw new AssertionError("no button");
    }

    /** Opens AddFeed from the view, runs the editing, saves, and hands the result back to the feeds screen. */
    private AddFeed addFeed(View opener, java.util.function.Consumer<AddFeed> editing) {
        while (nextStarted(site) != null) ;
        // The loop above drains intents started earlier, so nextStarted returns the one this click
        // starts.
        opener.performClick();
        Intent request = nextStarted(site);
        AddFeed addFeed = launch(AddFeed.class, request);
        editing.accept(addFeed);
        // Clears croutons before saving, so a later wait on a message cannot be satisfied by an
        // older one.
        Crouton.cancelAllCroutons();
        shadowOf(addFeed).clickMenuItem(R.id.save);
        waitFor(addFeed::isFinishing);
        // Passes AddFeed's result code and intent to RebelSite against the same request intent the
        // click started.
        shadowOf(site).receiveResult(request, shadowOf(addFeed).getResultCode(), shadowOf(addFeed).getResultIntent());
        return addFeed;
    }

    @Test
    public void everyKindOfFeedIsListedAndOneIsDeletedAfterConfirmation() {
        openFeeds();
        assertEquals("@anareads", shown(R.id.twitterFeedsList).get(0));
        assertEquals("#sunsets", shown(R.id.instagramFeedsList).get(0));
        assertEquals("citywalks", shown(R.id.youtubeFeedsList).get(0));
        assertEquals("newsportal.example/world.rss", shown(R.id.rssFeedsList).get(0));
        // Exactly one RSS row, although the store also holds an RSS feed of another site.
        assertEquals(1, ((ViewGroup) site.findViewById(R.id.rssFeedsList)).getChildCount()); // not the other site's
        assertEquals("anareads.tumblr.com/rss", shown(R.id.tumblrFeedsList).get(0));
        assertEquals("pinterest.com/ana/books", shown(R.id.pinterestFeedsList).get(0));
        assertEquals("AAPL", shown(R.id.stockTwitesFeedsList).get(0));
        // The string holds a __number_feeds__ placeholder; with one feed in each of the seven
        // lists it reads 7 here and 6 after the delete.
        String count = site.getString(R.string.numberOfFeeds);
        assertTrue(showsMessage(count.replace("__number_feeds__", "7")));

        button(R.id.rssFeedsList, 0, R.string.del).performClick();
        // Runs the main looper so the confirmation dialog is shown before its button is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative button leaves feed 14104 in the store.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(server.store.get("feeds", 14104));

        button(R.id.rssFeedsList, 0, R.string.del).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clears croutons before confirming, so the wait below sees the message this delete shows.
        Crouton.cancelAllCroutons();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> showsMessage("Feed deleted"));
        assertNull(server.store.get("feeds", 14104));
        // The row is gone from the list too, not only from the store.
        assertFalse(shown(R.id.rssFeedsList).contains("newsportal.example/world.rss"));
        assertTrue(showsMessage(count.replace("__number_feeds__", "6")));
    }

    @Test
    public void aFeedIsAddedAndAnotherEditedWithAFilter() {
        openFeeds();
        addFeed(site.findViewById(R.id.addRss), a -> ((EditText) a.findViewById(R.id.editText)).setText("https://www.newsportal.example/sports.rss"));
        waitFor(() -> showsMessage("Feed added"));
        // The store keeps the URL as typed; the new feed belongs to site 101 and has kind rss.
        JsonObject added = server.store.find("feeds", "url", "https://www.newsportal.example/sports.rss");
        assertEquals("rss", added.get("kind").getAsString());
        assertEquals(101, added.get("site_id").getAsInt());
        assertTrue(shown(R.id.rssFeedsList).contains("newsportal.example/sports.rss"));

        addFeed(button(R.id.twitterFeedsList, 0, R.string.edit), a -> {
            EditText feed = (EditText) a.findViewById(R.id.editText);
            assertEquals("@anareads", feed.getText().toString());
            // When editing, the feed name field holds the stored value and cannot be changed.
            assertFalse(feed.isEnabled());
            EditText filter = (EditText) a.findViewById(R.id.addFilter);
            filter.setText("nba");
            // The Enter key turns the typed text into a filter entry in predicate_filter_layout.
            filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(Arrays.asList("nba"), StartApp.texts(a.findViewById(R.id.predicate_filter_layout)));
        });
        waitFor(() -> showsMessage("Feed edited"));
        JsonObject edited = server.store.get("feeds", 14101);
        // The store keeps filters as a JSON array of strings, and the screen name is unchanged by
        // the edit.
        assertEquals("[\"nba\"]", edited.get("filters").toString());
        assertEquals("@anareads", edited.get("screen_name").getAsString());

        // Removing the only filter clears it on the server; a new youtube feed gets the default rating.
        addFeed(button(R.id.twitterFeedsList, 0, R.string.edit), a -> ((ViewGroup) a.findViewById(R.id.predicate_filter_layout)).getChildAt(0).performClick());
        waitFor(() -> server.store.get("feeds", 14101).get("filters").toString().equals("[]"));
        addFeed(site.findViewById(R.id.addYoutube), a -> ((EditText) a.findViewById(R.id.editText)).setText("harbourtours"));
        waitFor(() -> server.store.find("feeds", "name", "harbourtours") != null);
        assertEquals(2, server.store.find("feeds", "name", "harbourtours").get("rating").getAsInt());
    }

    /** Opened offline, the screen loads nothing; back online, a feed added there is listed. */
    @Test
    public void aFeedAddedToTheScreenOpenedOfflineIsListed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE)
                .edit().putBoolean("welcome_screen_shown", true).commit();
        loggedInAs(1);
        site = Robolectric.buildActivity(RebelSite.class, new Intent()).setup().get();
        waitFor(() -> RebelUserInfo.getSite(101) != null);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app sees the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(R.id.lateralContentFeeds).performClick();
        // The connection message shows instead of the feed lists.
        waitFor(() -> showsMessage(site.getString(R.string.connection_problem)));

        shadowOf(network).setActiveNetworkInfo(online);
        addFeed(site.findViewById(R.id.addRss), a -> ((EditText) a.findViewById(R.id.editText)).setText("https://www.newsportal.example/sports.rss"));
        waitFor(() -> showsMessage("Feed added"));
        // get(0) finds the added feed because it is the first row the RSS list now shows.
        assertEquals("newsportal.example/sports.rss", shown(R.id.rssFeedsList).get(0));
    }

    @Test
    public void aFeedWithSpacesIsRefused() {
        openFeeds();
        // The store's feed count before the add, compared after the refusal.
        int feeds = server.store.all("feeds").size();
        // The text contains a space, which the app refuses.
        addFeed(site.findViewById(R.id.addRss), a -> ((EditText) a.findViewById(R.id.editText)).setText("world news"));
        waitFor(() -> showsMessage("Error adding the feed, remember whitespace is not allowed."));
        // No feed was stored on the server.
        assertEquals(feeds, server.store.all("feeds").size());
    }
}
