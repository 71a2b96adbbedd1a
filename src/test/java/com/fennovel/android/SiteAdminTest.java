/*
 * Drives the site-administration screens against the test server: launching a site, searching and
 * featured sites, site settings, navigation pages and e-mail alert subscriptions. Most tests log
 * in as Ana (user 1, site 101) through openAsAna, which keeps the RebelSite controller so
 * openPages can pause it and a later step can resume it. fromDrawer taps an item in the drawer
 * fragment and returns the intent that tap starts, which launch then opens. Each test checks both
 * what the screen shows and what the server store holds afterwards. The page editor's result
 * reaches the pages screen through save, which passes the editor's result code and data back as
 * the answer to its request.
 */
package com.fennovel.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovel.android.activities.AlsoOnFennoVel;
import com.fennovel.android.activities.EditRebelPage;
import com.fennovel.android.activities.LaunchSite;
import com.fennovel.android.activities.LoadSite;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.SubPagesConfig;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.GetAlertDialogFragmet;
import com.fennovel.android.fragments.LoadSiteFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a site, search sites, featured sites, site settings, navigation pages, e-mail alerts. */
public class SiteAdminTest extends HostTest {
    /**
     * Set by openAsAna; openPages pauses it and the popular-tag test resumes it to read the site's
     * tabs afterwards.
     */
    private ActivityController<RebelSite> controller;

    /** RebelSite for Ana (user 1, site 101), past the welcome screen, once her settings are stored. */
    private RebelSite openAsAna() {
        // The flag is committed to the app's preferences before RebelSite is built, so the
        // activity starts past the welcome screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE)
                .edit().putBoolean("welcome_screen_shown", true).commit();
        loggedInAs(1);
        controller = Robolectric.buildActivity(RebelSite.class, new Intent()).setup();
        // Returns only once RebelUserInfo knows site 101, so screens opened from the drawer find
        // Ana's site stored.
        waitFor(() -> RebelUserInfo.getSite(101) != null);
        return controller.get();
    }

    /** Taps a drawer item; returns the activity it starts (null for a screen shown in place). */
    private static Intent fromDrawer(RebelSite site, int item) {
        while (nextStarted(site) != null) ;
        site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(item).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(site);
    }

    private static boolean shows(android.app.Activity activity, String text) {
        // True when any view under the activity's window shows exactly this text, as collected by
        // StartApp.texts.
        return StartApp.texts(activity.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void launchSiteChecksTheNameCreatesTheSiteAndMySitesListsIt() {
        RebelSite site = openAsAna();
        LaunchSite launch = launch(LaunchSite.class, fromDrawer(site, R.id.lateralLaunchSite));
        TextView availability = (TextView) launch.findViewById(R.id.availability);
        ((EditText) launch.findViewById(R.id.editTextSiteName)).setText("anabooks");
        // The availability line is filled by a live check of the typed name; this exact text means
        // "anabooks" is free.
        waitFor(() -> availability.getText().toString().equals("Site name is available. You can change it later"));

        shadowOf(launch).clickMenuItem(R.id.launch_site);
        waitFor(launch::isFinishing);
        assertEquals(launch.getString(R.string.site_launched_successfully), ShadowToast.getTextOfLatestToast());
        JsonObject created = server.store.find("sites", "name", "anabooks");
        // Owner 1 is Ana's user id, so the new site belongs to the logged-in user.
        assertEquals(1, created.get("owner").getAsLong());
        ListView mySites = (ListView) site.getSupportFragmentManager().findFragmentById(R.id.fragmentExpandable1).getView()
                .findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mySites.getAdapter().getCount(); i++) names.add(((com.fennovel.android.site) mySites.getAdapter().getItem(i)).getName());
        // My sites lists Ana's existing site first and the new one after it.
        assertEquals(Arrays.asList("ana", "anabooks"), names);
        // The new site's id reaches RebelUserInfo later than the list shows it, so this waits
        // instead of asserting.
        waitFor(() -> RebelUserInfo.getUserRebelSitesIds().contains(created.get("id").getAsInt()));
    }

    /** A user without a site yet launches her first one; My sites then lists it. */
    @Test
    public void theFirstSiteIsLaunchedAndListed() {
        // With site 101 deleted Ana owns no site, so the one launched here is her first.
        server.store.delete("sites", 101);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE)
                .edit().putBoolean("welcome_screen_shown", true).commit();
        loggedInAs(1);
        RebelSite site = Robolectric.buildActivity(RebelSite.class, new Intent()).setup().get();
        // There is no site 101 to wait for as openAsAna does, so the app is just left to go idle.
        awaitIdleApp();
        LaunchSite launch = launch(LaunchSite.class, fromDrawer(site, R.id.lateralLaunchSite));
        ((EditText) launch.findViewById(R.id.editTextSiteName)).setText("anabooks");
        waitFor(() -> ((TextView) launch.findViewById(R.id.availability)).getText().toString().startsWith("Site name is available"));
        // Listed at once, before the settings with the new site come.
        CountDownLatch settings = server.hold("/core/users/settings.js/?");
        shadowOf(launch).clickMenuItem(R.id.launch_site);
        waitFor(launch::isFinishing);
        ListView mySites = (ListView) site.getSupportFragmentManager().findFragmentById(R.id.fragmentExpandable1).getView()
                .findViewById(R.id.listView);
        // Exactly one entry, since Ana had none before.
        waitFor(() -> mySites.getAdapter().getCount() == 1);
        assertEquals("anabooks", ((com.fennovel.android.site) mySites.getAdapter().getItem(0)).getName());
        // Releasing the held request lets the settings call finish instead of staying blocked.
        settings.countDown();
    }

    @Test
    public void aTakenSiteNameIsShownAndRefused() {
        loggedInAs(1);
        // LaunchSite is opened here from an empty intent, not from the drawer.
        LaunchSite launch = launch(LaunchSite.class, new Intent());
        TextView availability = (TextView) launch.findViewById(R.id.availability);
        ((EditText) launch.findViewById(R.id.editTextSiteName)).setText("ben");
        // "ben" is already a site name in the store (site 102 below), so the live check reports it
        // taken.
        waitFor(() -> availability.getText().toString().equals("Not available"));

        // The site count before the tap lets the test show that the refusal created nothing.
        int sites = server.store.all("sites").size();
        // Clearing pending croutons keeps earlier messages from standing in the queue before the
        // one waited for.
        Crouton.cancelAllCroutons();
        shadowOf(launch).clickMenuItem(R.id.launch_site);
        // The error follows the "Launching Site" message, once that one has had its time.
        waitFor(() -> {
            // Advancing the clock 200 ms per check lets the "Launching Site" crouton run its time
            // so the error crouton is shown.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shows(launch, "The site name 'ben' is not available");
        });
        assertEquals(sites, server.store.all("sites").size());
        // The screen stays open so the name can be changed.
        assertFalse(launch.isFinishing());
    }

    @Test
    public void searchFindsSitesByNameAndOpensTheChosenOne() {
        loggedInAs(1);
        LoadSite load = launch(LoadSite.class, new Intent());
        ((LoadSiteFragment) load.getSupportFragmentManager().findFragmentById(R.id.fragment1)).onQueryTextChange("ben");
        ListView list = (ListView) load.findViewById(R.id.suggestionsListView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView with no convert view inflates a fresh row, used both to read the title and as
        // the clicked view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ben's Notes", ((TextView) row.findViewById(R.id.suggestedSiteTitle)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent open = nextStarted(load);
        assertEquals(RebelSite.class.getName(), open.getComponent().getClassName());
        // RebelSite receives the chosen site's id, name and title as extras.
        assertEquals(102, open.getIntExtra("siteid", 0));
        assertEquals("ben", open.getStringExtra("sitename"));
        assertEquals("Ben's Notes", open.getStringExtra("sitetitle"));
    }

    @Test
    public void featuredSitesAreListedAndOpen() {
        // Featured sites are opened without any login.
        AlsoOnFennoVel alsoOn = launch(AlsoOnFennoVel.class, new Intent());
        ListView list = (ListView) alsoOn.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Ben's Notes", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sitetitle)).getText().toString());

        // A null view suffices for the click; position 1 picks the second featured site.
        list.performItemClick(null, 1, 0);
        Intent open = nextStarted(alsoOn);
        assertEquals(RebelSite.class.getName(), open.getComponent().getClassName());
        assertEquals(376394, open.getIntExtra("siteid", 0));
        assertEquals("community", open.getStringExtra("sitename"));
    }

    @Test
    public void siteSettingsShowAndSaveTitleAboutAndSwitches() {
        // Set on the server row before the screen loads, so the checkbox must start checked.
        server.store.get("sites", 101).addProperty("favorites_to_drafts", true);
        RebelSite site = openAsAna();
        // Site settings are shown in place inside RebelSite, so no activity starts and the fields
        // are found on site itself.
        assertNull(fromDrawer(site, R.id.lateralSiteSettings));
        EditText title = (EditText) site.findViewById(R.id.edit_site_title);
        CheckBox favorites = (CheckBox) site.findViewById(R.id.checkbox_publish_favorites_to_drafts);
        CheckBox withoutMedia = (CheckBox) site.findViewById(R.id.checkbox_publish_post_without_media);
        assertEquals("Ana's Page", title.getText().toString());
        // The about text is shown raw, HTML tags included.
        assertEquals("<p>Ana reads.</p>", ((EditText) site.findViewById(R.id.edit_site_about)).getText().toString());
        assertTrue(favorites.isChecked());
        assertFalse(withoutMedia.isChecked());

        title.setText("Ana's Library");
        ((EditText) site.findViewById(R.id.edit_site_about)).setText("<p>Books.</p>");
        withoutMedia.setChecked(true);
        Crouton.cancelAllCroutons();
        // favorites_to_drafts is left untouched, so the saved row must still hold it as true.
        shadowOf(site).clickMenuItem(R.id.save);
        // The "Saved" crouton shows once the save has answered, so the store is read after it.
        waitFor(() -> shows(site, "Saved"));
        JsonObject row = server.store.get("sites", 101);
        assertEquals("Ana's Library", row.get("title").getAsString());
        assertEquals("<p>Books.</p>", row.get("about_html").getAsString());
        assertTrue(row.get("favorites_to_drafts").getAsBoolean());
        assertTrue(row.get("publish_posts_without_media").getAsBoolean());
    }

    /** Opens the editor the view starts, saves it and hands its result back to the pages screen. */
    private EditRebelPage edit(SubPagesConfig config, View button) {
        button.performClick();
        return launch(EditRebelPage.class, nextStarted(config));
    }

    private static void save(SubPagesConfig config, EditRebelPage editor) {
        // The editor's own start intent is kept before saving, to be passed as the request to
        // receiveResult.
        Intent request = editor.getIntent();
        shadowOf(editor).clickMenuItem(R.id.save);
        waitFor(editor::isFinishing);
        // Delivers the editor's result code and data to the pages screen as the answer to that
        // request, since the two activities are launched separately here.
        shadowOf(config).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private SubPagesConfig openPages(RebelSite site) {
        Intent intent = fromDrawer(site, R.id.lateralRebelNav);
        // RebelSite is paused while the pages screen is in front, as it would be behind it.
        controller.pause();
        return launch(SubPagesConfig.class, intent);
    }

    /** The page titles the pages screen lists. */
    private static List<String> pageTitles(SubPagesConfig config) {
        // Each child of subPagesList is one page row, so titles come out in row order.
        ViewGroup list = (ViewGroup) config.findViewById(R.id.subPagesList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.subPageName)).getText().toString());
        }
        return titles;
    }

    @Test
    public void aPageAddedFromAPopularTagBecomesASiteTab() {
        JsonParser json = new JsonParser();
        // Two of Ana's posts tag "recipes" and one tags "travel"; the date-like tag is expected to
        // be left out of the popular tags.
        for (String tags : new String[] {"['recipes', 'travel']", "['recipes', '05/06/2015']"}) {
            server.store.insert("posts", json.parse("{site_id: 101, headline: 'Tagged', subpages: [], tags: " + tags + "}").getAsJsonObject());
        }
        RebelSite site = openAsAna();
        ViewPager pager = (ViewPager) site.findViewById(R.id.pager);
        // Three tabs before any change: Home plus Ana's pages News and Photos.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        SubPagesConfig config = openPages(site);
        assertEquals(Arrays.asList("News", "Photos"), pageTitles(config));
        ViewGroup tags = (ViewGroup) config.findViewById(R.id.predicate_layout);
        // Popular tags arrive after the screen opens, so their buttons are awaited.
        waitFor(() -> tags.getChildCount() == 2);
        assertEquals(Arrays.asList("recipes", "travel"), StartApp.texts(tags));

        // Tapping a tag opens the editor with that tag as the page title.
        EditRebelPage editor = edit(config, tags.getChildAt(0));
        assertEquals("recipes", ((EditText) editor.findViewById(R.id.editTextTitle)).getText().toString());
        save(config, editor);
        JsonObject page = server.store.where("pages", p -> p.get("title").getAsString().equals("recipes")).get(0);
        assertEquals(101, page.get("site_id").getAsInt());
        assertEquals("recipes", page.get("url").getAsString());
        // The page stores its tag as a one-item JSON array.
        assertEquals("[\"recipes\"]", page.get("tags").toString());
        assertEquals(Arrays.asList("News", "Photos", "recipes"), pageTitles(config));

        // After resuming, the tab list has to include the new page last.
        controller.resume();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("Home", "News", "Photos", "recipes"), titles);
    }

    @Test
    public void aPageIsEditedAfterItsSiteNameIsCheckedAndOneIsDeletedAfterConfirmation() {
        SubPagesConfig config = openPages(openAsAna());
        // Page rows carry the page id as view id, 8001 being News.
        EditRebelPage editor = edit(config, config.findViewById(8001).findViewById(R.id.btnEditSubPage));
        assertEquals("News", ((EditText) editor.findViewById(R.id.editTextTitle)).getText().toString());
        ((EditText) editor.findViewById(R.id.editTextTitle)).setText("Ben's notes");
        ((Spinner) editor.findViewById(R.id.spinnerSubpageType)).setSelection(1);
        ((EditText) editor.findViewById(R.id.editSite)).setText("nosuchsite");
        Crouton.cancelAllCroutons();
        shadowOf(editor).clickMenuItem(R.id.save);
        // A site name no site has is refused: the editor shows site_doesnt_exists with SITENAME
        // replaced and stays open.
        waitFor(() -> shows(editor, editor.getString(R.string.site_doesnt_exists).replace("SITENAME", "nosuchsite")));
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.editSite)).setText("ben");
        // With "ben", an existing site name, the save goes through, and the spinner's selection 1
        // is stored as type 1.
        save(config, editor);
        JsonObject page = server.store.get("pages", 8001);
        assertEquals("Ben's notes", page.get("title").getAsString());
        assertEquals(1, page.get("type").getAsInt());
        assertEquals("ben", page.get("url").getAsString());
        assertEquals("Ben's notes", ((TextView) config.findViewById(8001).findViewById(R.id.subPageName)).getText().toString());

        config.findViewById(8002).findViewById(R.id.btnRemoveSubPage).performClick();
        // Idling shows the confirmation dialog before its button is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row disappears only after the positive button, and the server row is gone too.
        waitFor(() -> config.findViewById(8002) == null);
        assertNull(server.store.get("pages", 8002));
    }

    @Test
    public void alertDialogSubscribesTheUsersEmailToTheSite() {
        loggedInAs(1);
        // A bare FragmentActivity hosts the dialog.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Refreshing the user's sites loads Ana's user info, whose e-mail the dialog fills in.
        RebelUserInfo.refreshUserSites(screen.get());
        waitFor(() -> "ana@example.com".equals(RebelUserInfo.getUserInfo().getEmail()));
        // Nothing in the app shows this dialog; it is shown here as a screen would, and the screen is rotated.
        new GetAlertDialogFragmet(102).show(screen.get().getSupportFragmentManager(), "alerts");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the host rebuilds it as a rotation does; the dialog fragment comes back with
        // the new host, and its e-mail field must still be filled.
        FragmentActivity host = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ana@example.com", ((EditText) dialog.findViewById(R.id.edit_email)).getText().toString());

        Crouton.cancelAllCroutons();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows(host, host.getString(R.string.success_look_out_for_an_email_to_confirm_your_subscription)));
        // The first subscription row holds the site passed to the dialog, 102, with Ana's user id
        // and e-mail.
        JsonObject row = server.store.all("alert_subscriptions").get(0);
        assertEquals(102, row.get("site_id").getAsInt());
        assertEquals(1, row.get("user_id").getAsInt());
        assertEquals("ana@example.com", row.get("email").getAsString());
    }
}
