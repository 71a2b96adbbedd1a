/*
 * Drives the community screens under Robolectric: the who-is-here pager's three lists and its
 * follow button, and the invite screen's contact list, invite buttons and share buttons. Each test
 * seeds data through the server's store or the Contacts provider, logs a user in, opens RebelSite
 * and then polls the views with waitFor until the app's background work has landed. The list
 * helper finds a pager page by the "android:switcher:" tag that FragmentPagerAdapter gives its
 * pages, and names reads that page's adapter. The contacts helper must run before the invite
 * screen opens, because it fills the provider's static rows and registers it.
 */
package com.fennovel.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.community.WhoIsHere;
import com.fennovel.android.fragments.InviteFragment;
import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fennovel.android.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who is here; invite friends. */
public class CommunityTest extends HostTest {
    @Test
    public void whoIsHereTabsListPeopleToFollow() {
        // A site inserted with no follows or activity; the new tab is then expected to list it
        // first.
        JsonObject fresh = new JsonObject();
        fresh.addProperty("name", "fresh");
        fresh.addProperty("title", "Fresh Face");
        server.store.insert("sites", fresh);
        // A follow stamped with the current time in seconds, so that it counts as recent activity
        // and puts the followed site first on the active tab.
        JsonObject eveActs = new JsonObject();
        eveActs.addProperty("site_id", 13103);
        eveActs.addProperty("followed_site_id", 13102);
        eveActs.addProperty("created_ts", System.currentTimeMillis() / 1000);
        server.store.insert("follows", eveActs);
        loggedInAs(1);
        ActivityController<RebelSite> controller = Robolectric.buildActivity(RebelSite.class,
                new Intent(RuntimeEnvironment.getApplication(), RebelSite.class)
                        .setAction("com.fennovel.android.action.ACTION_VIEW_WHO_IS_HERE")).create().start();
        // The lists arrive before the screen's first layout has built the pager's pages (a slow device).
        awaitIdleApp();
        // The rest of the lifecycle runs only now, so the pager builds its pages after the lists
        // have already loaded.
        RebelSite site = controller.postCreate(null).resume().visible().get();

        assertEquals("Fresh Face", names(site, 0).get(0));
        assertEquals("Eve's Kitchen", names(site, 1).get(0));
        // The popular tab is checked by relative order only, not by position, and one page must
        // not appear in it at all.
        List<String> popular = names(site, 2);
        assertTrue(popular.indexOf("Garden Notes") < popular.indexOf("Eve's Kitchen"));
        assertTrue(popular.indexOf("Dan's Desk") < popular.indexOf("Fresh Face"));
        assertTrue(!popular.contains("Ana's Page"));

        ListView list = list(site, 2);
        // Scrolling to the row makes the list lay it out; until then row finds nothing, hence the
        // wait on the next line.
        list.setSelection(popular.indexOf("Garden Notes"));
        waitFor(() -> row(list, "Garden Notes") != null);
        Button follow = (Button) row(list, "Garden Notes").findViewById(R.id.follow_button);
        assertEquals("FOLLOW", follow.getText().toString());
        follow.performClick();
        // The button changes once the app has the server's answer.
        waitFor(() -> follows(101, 13101) && "FOLLOWING".equals(follow.getText().toString()));
        // A second click undoes the follow: the row for site 101 following 13101 must go and the
        // label must return to FOLLOW.
        follow.performClick();
        waitFor(() -> !follows(101, 13101) && "FOLLOW".equals(follow.getText().toString()));
    }

    @Test
    public void inviteListsContactsWithEmailAndSendsTheChosenOne() {
        // Rows are {id, name, email type, address}: two contacts have an address, one has no
        // e-mail row at all, and one has an e-mail row whose address is blank.
        contacts(new Object[] {1, "Alice Moss", 1, "alice@example.com"}, new Object[] {2, "Bob Stone", 2, "bob@work.example"},
                new Object[] {3, "Carl Nomail"}, new Object[] {4, "Dora Blank", 1, ""});
        RebelSite site = openInvite();
        View list = site.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, "Alice Moss") != null && row(list, "Dora Blank") != null);
        // The contact with only an id and a name gets no row in the e-mail query, so the list
        // leaves it out.
        assertNull(row(list, "Carl Nomail"));

        Button invite = (Button) row(list, "Alice Moss").findViewById(R.id.invite_button);
        invite.performClick();
        // The label changes at once on the click, before the server has stored anything, which is
        // why the stored invite is only checked after a wait.
        assertEquals("Invited", invite.getText().toString());
        waitFor(() -> !server.store.all("invites").isEmpty());
        JsonObject sent = server.store.all("invites").get(0);
        assertEquals("alice@example.com", sent.get("email").getAsString());
        // The invite carries the id passed to loggedInAs.
        assertEquals(1, sent.get("user_id").getAsInt());

        // A contact whose address is blank: the server sends nothing and the row can be tried again.
        Button blank = (Button) row(list, "Dora Blank").findViewById(R.id.invite_button);
        blank.performClick();
        waitFor(() -> row(site.getWindow().getDecorView(), "Could not send the invitation") != null);
        waitFor(() -> "Invite".contentEquals(((Button) row(list, "Dora Blank").findViewById(R.id.invite_button)).getText()));
        assertEquals(1, server.store.all("invites").size());

        // Offline, nothing is sent and the row can be tried again.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Removes the croutons left by the blank-address attempt, so the check below can only be
        // met by what the offline attempt shows.
        Crouton.cancelAllCroutons();
        ((Button) row(list, "Bob Stone").findViewById(R.id.invite_button)).performClick();
        waitFor(() -> row(site.getWindow().getDecorView(), site.getString(R.string.connection_problem)) != null);
        waitFor(() -> row(list, "Bob Stone").findViewById(R.id.invite_button).isEnabled());
        // Still one invite, so neither failed attempt stored anything.
        assertEquals(1, server.store.all("invites").size());
    }

    @Test
    public void inviteWithNoEmailChosenIsSharedOnTwitterOrFacebook() {
        // With only a contact that has no e-mail, the list is empty and the empty-list view shows
        // the share buttons.
        contacts(new Object[] {3, "Carl Nomail"});
        RebelSite site = openInvite();
        waitFor(() -> site.findViewById(R.id.invite_empty_list).isShown());

        site.findViewById(R.id.twitter_share).performClick();
        Intent tweet = nextStarted(site);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        String text = tweet.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must begin with invite_text and end with invite_url; the text itself is
        // printed if the check fails.
        assertTrue(text, text.startsWith(site.getString(R.string.invite_text)) && text.endsWith(site.getString(R.string.invite_url)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The Facebook SDK's advertising-id lookup binds a Play services service the device lacks.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        site.findViewById(R.id.facebook_share).performClick();
        assertEquals("com.facebook.FacebookActivity", nextStarted(site).getComponent().getClassName());
        // Sharing through either network stores no invite on the server.
        assertTrue(server.store.all("invites").isEmpty());
    }

    /** Ana opens Invite from the drawer. */
    private RebelSite openInvite() {
        loggedInAs(1);
        RebelSite site = launch(RebelSite.class, new Intent(RuntimeEnvironment.getApplication(), RebelSite.class));
        site.findViewById(R.id.lateralInvite).performClick();
        // Waits until the drawer click has put InviteFragment in the main container.
        waitFor(() -> site.getSupportFragmentManager().findFragmentById(R.id.fragment1) instanceof InviteFragment);
        return site;
    }

    /** The names a Who-is-here tab lists (0 new, 1 active, 2 popular), once it has them. */
    static List<String> names(RebelSite site, int tab) {
        ListView list = list(site, tab);
        // It waits for at least one item, so it cannot be used to check that a tab is empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((WhoIsHere) list.getAdapter().getItem(i)).name);
        return names;
    }

    private static ListView list(RebelSite site, int tab) {
        // A one-slot array lets the waitFor lambda hand the page it found back out, since a lambda
        // cannot assign a local variable.
        Fragment[] page = new Fragment[1];
        waitFor(() -> {
            Fragment whoIsHere = site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
            // For tab 2 the tag is "android:switcher:" + R.id.viewpager + ":2"; the page must also
            // already have a view before its list can be read.
            return whoIsHere.isAdded() && (page[0] = whoIsHere.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab)) != null && page[0].getView() != null;
        });
        return (ListView) page[0].getView().findViewById(R.id.list_view_whoishere);
    }

    private boolean follows(long site, long followed) {
        // Rows that carry a section_id are section follows and are not counted; only site-to-site
        // follows match.
        return !server.store.where("follows", r -> r.get("site_id").getAsLong() == site && !r.has("section_id")
                && r.get("followed_site_id").getAsLong() == followed).isEmpty();
    }

    /** The device's address book: rows {contact id, name[, email type, address]}. */
    private static void contacts(Object[]... people) {
        // The list is static, so rows from an earlier test are cleared before this test's rows go
        // in.
        Contacts.people.clear();
        for (Object[] person : people) Contacts.people.add(person);
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach this
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** A contacts provider holding the test's people: their names, and their e-mail rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Shared by every instance and by the contacts helper; each entry is one person's row.
         */
        static final List<Object[]> people = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // ContactsContract.CommonDataKinds.Email.CONTENT_URI has the path /data/emails; any
            // other path is answered with one row per person and no e-mail columns.
            boolean emails = uri.getPath().startsWith("/data/emails");
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] person : people) {
                // In e-mail mode, people with fewer than four fields are skipped, while a blank
                // address still makes a row.
                if (emails && person.length < 4) continue;
                Map<String, Object> row = new HashMap<>();
                row.put(ContactsContract.Contacts._ID, person[0]);
                row.put(ContactsContract.Contacts.DISPLAY_NAME, person[1]);
                row.put(ContactsContract.CommonDataKinds.Email.CONTACT_ID, person[0]);
                if (emails) row.put(ContactsContract.CommonDataKinds.Email.TYPE, person[2]);
                if (emails) row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, person[3]);
                Object[] values = new Object[projection.length];
                // Values are picked by the requested column names; a requested column that the map
                // lacks comes out null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only query returns data; getType, insert, delete and update return null or 0 and change
         * nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
