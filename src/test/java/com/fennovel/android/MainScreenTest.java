/*
 * Exercises RebelSite, the main screen, for user 1 against HostTest's server store. Each test
 * opens the activity through openAsAna, which marks the welcome screen as shown and logs in before
 * setup, and then acts on drawer items, tab lists, link intents, dialogs or broadcasts. Static
 * helpers find what to check: tab locates a loaded BootstrapTabFragment by its type and site
 * arguments, headlines reads its adapter's posts, shown gives the fragment in fragment1 over the
 * tabs, and shows searches the view tree for a text. Loading runs in background tasks, so tests
 * poll with waitFor or RiverTest.settle and idle the main looper after clicks. Before a click
 * whose started intent they check, tests drain the queue of started intents.
 */
package com.fennovel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.android.activities.AlsoOnFennoVel;
import com.fennovel.android.activities.LaunchSite;
import com.fennovel.android.activities.LoadSite;
import com.fennovel.android.activities.NotificationsActivity;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.SubPagesConfig;
import com.fennovel.android.api.RegularWebService;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.ContentandFeedsFragment;
import com.fennovel.android.fragments.DraftPagerFragment;
import com.fennovel.android.fragments.InviteFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.fragments.SettingsFragment;
import com.fennovel.android.fragments.SiteSettingsFragment;
import com.fennovel.android.fragments.WhoIsHereFragment;
import com.fennovel.android.fragments.adapters.BootstrapAdapter;
import com.fennovel.android.util.AsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer, site tabs and posts, links, my sites, update prompt, feedback, connectivity. */
public class MainScreenTest extends HostTest {

    /**
     * This is the preferences file the app uses, so tests can preset flags such as
     * welcome_screen_shown and read stored values such as ignore_version.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
    }

    /** RebelSite for Ana (user 1, site 101), past the one-time welcome screen. */
    private ActivityController<RebelSite> openAsAna(Intent intent) {
        // commit writes synchronously, so the flag is already stored when setup creates the
        // activity.
        prefs().edit().putBoolean("welcome_screen_shown", true).commit();
        loggedInAs(1);
        // setup takes the activity through create, start and resume; the controller itself is
        // returned so that a test can later deliver newIntent.
        return Robolectric.buildActivity(RebelSite.class, intent).setup();
    }

    /** The loaded tab fragment of the given type and site, or null. */
    static BootstrapTabFragment tab(RebelSite site, int type, int siteId) {
        // A fragment counts only once it is added and has a view, so a tab that exists but has not
        // been inflated yields null and the polling callers keep waiting.
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (f instanceof BootstrapTabFragment && f.isAdded() && f.getArguments().getInt("type") == type
                    && f.getArguments().getInt("siteid") == siteId && f.getView() != null) {
                return (BootstrapTabFragment) f;
            }
        }
        return null;
    }

    /** The headlines a tab shows. */
    static List<String> headlines(BootstrapTabFragment tab) {
        List<String> shown = new ArrayList<>();
        // Returning an empty list for a missing tab lets waitFor conditions call contains or size
        // before the tab exists.
        if (tab == null) return shown;
        for (RebelBlocObject post : ((BootstrapAdapter) tab.mRecyclerView.getAdapter()).getItems()) {
            shown.add(post.getHeadline());
        }
        return shown;
    }

    static Fragment shown(RebelSite site) {
        return site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    /** Whether the activity's window shows text (Crouton messages included). */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search: a TextView matches only on its exact full text, and a ViewGroup recurses
     * into its children in order, stopping at the first hit.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The headline of the post page shown over the tabs, once its post has loaded (else null). */
    private static String headline(RebelSite site) {
        // Only a PermalinkFragment whose post is already set counts; before the post arrives the
        // method returns null, which the waitFor callers treat as not yet.
        for (Fragment f : shown(site).getChildFragmentManager().getFragments()) {
            if (f instanceof PermalinkFragment && ((PermalinkFragment) f).getRebelBloc() != null) {
                return ((PermalinkFragment) f).view.headline.getText().toString();
            }
        }
        return null;
    }

    /** Pulls to refresh: runs the listener the swipe gesture ends in. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read by reflection from the private field mListener; if that field does
        // not exist, getDeclaredField throws NoSuchFieldException and the test errors.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * Runs the tasks waiting on the main looper, so work posted by a click, such as fragment
     * transactions or dialogs, is done before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject row(String json) {
        // Gson's JsonParser parses leniently, which is what lets the tests write rows with
        // unquoted keys and single-quoted strings.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** An empty address book (the Invite screen reads the device's contacts). */
    public static class NoContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A MatrixCursor with the requested columns and no rows, so every query reads as
            // empty.
            return new MatrixCursor(columns);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // Registers NoContacts under the contacts authority, so the Invite screen's contact
        // queries reach it.
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        // The drawer's page list is the one an earlier session cached.
        List<GetBootstrapResponse.Subpage> pages = new ArrayList<>();
        // The single cached subpage, 8001, becomes a drawer item whose view id is that page id.
        pages.add(new Gson().fromJson(server.store.get("pages", 8001).toString(), GetBootstrapResponse.Subpage.class));
        RegularWebService.setSiteSubpages(RuntimeEnvironment.getApplication(), pages);
        // Content & feeds reads the settings' "providers" (the stand-in's settings have none) unless the site has feeds.
        for (String feed : new String[] {"tw_feed", "insta_feed", "stocktwits_feed"}) {
            server.store.get("sites", 101).addProperty(feed, "ana");
        }
        RebelSite site = openAsAna(new Intent()).get();
        View drawer = site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        // The drawer builds its page items asynchronously, so the test waits until the view with
        // id 8001 exists before clicking anything.
        waitFor(() -> drawer.findViewById(8001) != null);

        // Each row pairs a drawer item's id with the class it should bring up: a Fragment class
        // for screens that replace the tabs in fragment1, and any other class for an activity it
        // starts.
        Object[][] items = {
                {R.id.lateralRiver, RiverPagerFragment.class}, {R.id.lateralMyPage, ProfilePagerFragment.class},
                {R.id.lateralCommunity, BootstrapTabFragment.class}, {R.id.lateralDrafts, DraftPagerFragment.class},
                {R.id.lateralSiteSettings, SiteSettingsFragment.class},
                {R.id.lateralContentFeeds, ContentandFeedsFragment.class}, {R.id.lateralInvite, InviteFragment.class},
                {R.id.lateralWhoIsHere, WhoIsHereFragment.class}, {R.id.lateralSettings, SettingsFragment.class},
                {8001, BootstrapTabFragment.class},
                {R.id.lateralNotifications, NotificationsActivity.class}, {R.id.lateralRebelNav, SubPagesConfig.class},
                {R.id.lateralAlsoOnFennoVel, AlsoOnFennoVel.class}, {R.id.loadSite, LoadSite.class},
                {R.id.lateralLaunchSite, LaunchSite.class}};
        while (nextStarted(site) != null) ;
        // The items are clicked in table order. The activity items after 8001 leave fragment1
        // unchanged, so the fragment checked after the loop is the subpage's.
        for (Object[] item : items) {
            drawer.findViewById((Integer) item[0]).performClick();
            idle();
            Class<?> destination = (Class<?>) item[1];
            if (destination == ContentandFeedsFragment.class) {
                // Its provider info and feed list must land while it is shown (they need the activity then).
                waitFor(() -> site.findViewById(R.id.addTwitter).isEnabled()
                        && site.findViewById(R.id.numberOfFeeds).isShown());
            }
            // Fragment screens hide the pager. Activity items are checked through the next started
            // intent, which the earlier drain leaves as the click's own.
            if (Fragment.class.isAssignableFrom(destination)) {
                assertEquals(destination, shown(site).getClass());
                assertEquals(View.GONE, site.findViewById(R.id.pager).getVisibility());
            } else {
                assertEquals(destination.getName(), nextStarted(site).getComponent().getClassName());
            }
        }
        // The subpage screen carries the site and page ids of the cached page stored at the start
        // of the test.
        assertEquals(376394, shown(site).getArguments().getInt("siteid"));
        assertEquals(8001, shown(site).getArguments().getInt("subpage_id"));
        drawer.findViewById(R.id.lateralFeedback).performClick();
        // Feedback wraps its mail intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(site).getAction());

        // The current site item brings back the site's tabs.
        waitFor(() -> shows(drawer.findViewById(R.id.lateralCurrentSiteName), "ana"));
        drawer.findViewById(R.id.layoutCurrentSite).performClick();
        idle();
        assertEquals(View.VISIBLE, site.findViewById(R.id.pager).getVisibility());
        assertEquals(View.GONE, site.findViewById(R.id.fragment1).getVisibility());
    }

    @Test
    public void siteOpensWithTabsPostsHeaderAndRefresh() throws Exception {
        RebelSite site = openAsAna(new Intent()).get();
        ViewPager pager = (ViewPager) site.findViewById(R.id.pager);
        // Waiting for the photo post in the tab named front below means the pages and their first
        // posts have loaded before the titles are read.
        waitFor(() -> headlines(tab(site, -234254, 101)).contains("A walk in photos"));
        List<String> titles = new ArrayList<>();
        // The tab titles are read from the pager adapter in page order.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(Arrays.asList("Home", "News", "Photos"), titles);
        BootstrapTabFragment front = tab(site, -234254, 101);
        assertTrue(headlines(front).contains("Ana reads the news"));
        // Provider-info header.
        waitFor(() -> "Ana's Page".equals(String.valueOf(site.getSupportActionBar().getTitle())));
        // The News tab lists the posts of its page only.
        BootstrapTabFragment news = tab(site, -9243556, 101);
        waitFor(() -> headlines(news).contains("Ana reads the news"));
        // The photo post, which front shows, must be missing here.
        assertFalse(headlines(news).contains("A walk in photos"));
        // Waiting until this tab's reply is on disk makes sure that load has finished before the
        // store changes below.
        waitFor(() -> ObjectDiskCacher.recoverObject("bootstrap_subpage_response101-1", site) != null);

        // Pull to refresh brings a post published since.
        server.store.insert("posts", row("{site_id: 101, provider_id: 1, headline: 'Fresh from the press', subpages: [],"
                + " tags: [], post_url: 'https://www.newsportal.example/ana/fresh.html'}"));
        waitFor(() -> !front.loadMore); // a load of the next page (list end reached) runs instead of a refresh
        // The new post was added after the first load, so only this refresh can bring it.
        pull(front.mSwipeRefreshLayout);
        waitFor(() -> headlines(front).contains("Fresh from the press"));
        // The reply is cached under the front page's key.
        waitFor(() -> {
            // The refreshed reply replaces the cached one, and the new post heads its source list.
            Object cached = ObjectDiskCacher.recoverObject("bootstrap_rebelsite_response101", site);
            return cached != null
                    && ((GetBootstrapResponse) cached).getSourceList().get(0).getHeadline().equals("Fresh from the press");
        });

        // A tap opens the post over the tabs.
        int position = headlines(front).indexOf("A walk in photos");
        // The list recycles its row views, so the row is scrolled into place, and the test waits
        // until a holder is bound at that position before clicking it.
        front.mRecyclerView.scrollToPosition(position);
        waitFor(() -> front.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        front.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        Fragment article = shown(site);
        assertTrue(article instanceof ArticlePagerFragment);
        // The article pager receives the whole post list plus the tapped index, so indexing the
        // list with position gives back the tapped headline.
        List<RebelBlocObject> list = article.getArguments().getParcelableArrayList("post_list");
        assertEquals("A walk in photos", list.get(article.getArguments().getInt("position")).getHeadline());
    }

    @Test
    public void aLinkTabTappedFromHomeOpensTheLinkedSite() {
        // A page of site 102 whose site_info names site 101; its tab shows on the linked site, and
        // tapping its title should lead to site 101.
        server.store.insert("pages", row("{site_id: 102, title: 'Friends', url: 'friends', type: 1, status: 1, order: 2,"
                + " isPublic: true, about_html: '', tags: [], created_ts: 1433400000, site_info: {id: 101, title: \"Ana's Page\", logo: ''}}"));
        RebelSite site = openAsAna(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/ben"))).get();
        waitFor(() -> shows(site.findViewById(R.id.lateralCurrentSiteName), "ana"));
        View[] title = new View[1];
        // The one-element array lets the lambda keep the view it found; the indicator shows the
        // page title in upper case.
        waitFor(() -> (title[0] = RiverTest.find(site.findViewById(R.id.indicator), "FRIENDS")) != null);
        while (nextStarted(site) != null) ;
        while (!title[0].hasOnClickListeners()) title[0] = (View) title[0].getParent();
        // The title text may not take clicks itself, so the loop above climbs to the first
        // ancestor that has a click listener.
        title[0].performClick();
        idle();
        // The started intent carries the site id from site_info, 101, not the page's own site 102.
        assertEquals(101, nextStarted(site).getIntExtra("siteid", 0));
    }

    @Test
    public void aScreenPickedWhileTheSiteLogoIsScaledStays() {
        RebelSite site = openAsAna(new Intent()).get();
        View drawer = site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        // A slow device: the pool that scales the Community site's logo stays busy until Settings is open.
        CountDownLatch busy = new CountDownLatch(1);
        // Every core thread of the app's AsyncTask pool gets a task blocked on the latch, so later
        // tasks, such as the Community screen's logo scaling, wait in the queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    // The 10-second timeout frees the pool threads even if the test fails before
                    // countDown.
                    busy.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        drawer.findViewById(R.id.lateralCommunity).performClick();
        // Settings is picked only once a BootstrapIconTask is queued, so the logo work is still
        // pending when the screen changes.
        waitFor(() -> pool.getQueue().stream().anyMatch(MainScreenTest::scalesLogo));
        // Settings is opened while the logo task still waits; releasing the latch afterwards lets
        // that task run late.
        drawer.findViewById(R.id.lateralSettings).performClick();
        idle();
        busy.countDown();
        // After the app has settled, Settings must still be shown: the late logo task does not
        // switch the screen back.
        awaitIdleApp();
        assertEquals(SettingsFragment.class, shown(site).getClass());
    }

    /** Whether a task queued in the app's AsyncTask pool scales a site logo (BootstrapIconTask). */
    private static boolean scalesLogo(Runnable queued) {
        try {
            // The queued items are wrapper Runnables holding the task in a field named task; an
            // item without that field counts as no match.
            Field task = queued.getClass().getDeclaredField("task");
            task.setAccessible(true);
            return task.get(queued).getClass().getSimpleName().equals("BootstrapIconTask");
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    @Test
    public void everyPostOfALongSiteShowsAndAnOutsidePostOpensWithTheSiteAsReferrer() {
        // Site 8400 gets 23 posts; only Post 1's post_url points outside the site's own host.
        server.store.insert("sites", row("{id: 8400, name: 'many', title: 'Many Posts', owner: 2, logo: ''}"));
        for (int i = 1; i <= 23; i++) {
            server.store.insert("posts", row("{site_id: 8400, provider_id: 1, subpages: [], tags: [], headline: 'Post " + i
                    + "', post_url: '" + (i == 1 ? "https://www.outside.example/first" : "https://www.newsportal.example/many/" + i) + "'}"));
        }
        RebelSite site = openAsAna(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/many"))).get();
        // The first load shows 20 of the 23 posts; scrolling to the last loaded row, index 19,
        // leads to the remaining three being loaded.
        waitFor(() -> headlines(tab(site, -234254, 8400)).size() == 20);
        BootstrapTabFragment posts = tab(site, -234254, 8400);
        posts.mRecyclerView.scrollToPosition(19);
        // settle waits until all 23 posts are listed and no load is pending; Post 1, inserted
        // first, ends up last at index 22.
        RiverTest.settle(() -> headlines(posts).size() == 23 && !posts.loadMore);
        assertEquals("Post 1", headlines(posts).get(22));

        posts.mRecyclerView.scrollToPosition(22);
        RiverTest.settle(() -> posts.mRecyclerView.findViewHolderForAdapterPosition(22) != null);
        while (nextStarted(site) != null) ;
        // Tapping the outside post starts a view intent for its own URL, with the site's address
        // as the referrer.
        posts.mRecyclerView.findViewHolderForAdapterPosition(22).itemView.performClick();
        Intent outside = nextStarted(site);
        assertEquals("https://www.outside.example/first", outside.getDataString());
        assertEquals("https://www.newsportal.example/many", outside.getStringExtra(Intent.EXTRA_REFERRER));
    }

    @Test
    public void refreshAfterTheSiteIsGoneShowsConnectionProblemAndKeepsPosts() throws Exception {
        RebelSite site = openAsAna(new Intent()).get();
        waitFor(() -> headlines(tab(site, -234254, 101)).contains("A walk in photos"));
        // With site 101 gone from the server, the refresh request fails; the app should report a
        // connection problem and keep the posts it already shows.
        server.store.delete("sites", 101);
        pull(tab(site, -234254, 101).mSwipeRefreshLayout);
        waitFor(() -> shows(site, site.getString(R.string.connection_problem)));
        assertTrue(headlines(tab(site, -234254, 101)).contains("A walk in photos"));
    }

    @Test
    public void linksOpenSiteByNameAndPostBySlug() {
        // Ben's site with one post left.
        server.store.delete("posts", 8112);
        // The link's path names the site, and the tab of site 102 loads with its one remaining
        // post.
        server.store.delete("posts", 11101);
        ActivityController<RebelSite> controller =
                openAsAna(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/ben")));
        RebelSite site = controller.get();
        waitFor(() -> headlines(tab(site, -234254, 102)).contains("On writing"));
        // It stays once Ana's own sites have arrived.
        waitFor(() -> shows(site.findViewById(R.id.lateralCurrentSiteName), "ana"));
        // After the user's own sites arrive and the looper runs, the linked site's tab must still
        // be shown rather than replaced by site 101's.
        idle();
        assertTrue(headlines(tab(site, -234254, 102)).contains("On writing"));
        // The linked site has two pages, the second one titled Essays.
        assertEquals(2, ((ViewPager) site.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Essays", ((ViewPager) site.findViewById(R.id.pager)).getAdapter().getPageTitle(1));

        // newIntent delivers a post link to the running activity, which opens the article pager
        // over the tabs.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.publisher.example/ben/on-writing-8111.html")));
        idle();
        assertTrue(shown(site) instanceof ArticlePagerFragment);
        // headline stays null until the post loads, so the test polls until the fetched headline
        // appears.
        waitFor(() -> "On writing".equals(headline(site)));
    }

    @Test
    public void linkToUnknownSiteOpensOwnSite() {
        RebelSite site = openAsAna(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.publisher.example/nosuchsite"))).get();
        // An unknown site name falls back to the user's own site 101.
        waitFor(() -> headlines(tab(site, -234254, 101)).contains("A walk in photos"));
    }

    /** The drawer's site list (once the user's settings have filled it). */
    private static ListView mySites(RebelSite site) {
        return (ListView) site.getSupportFragmentManager().findFragmentById(R.id.fragmentExpandable1).getView()
                .findViewById(R.id.listView);
    }

    /** Long-presses a site of the list and confirms its deletion. */
    private static void confirmDeletion(ListView list, int position) {
        // The long-click listener is called directly, with a null view and an id of 0; idle lets
        // the confirmation dialog appear before its positive button is pressed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void mySitesSwitchesAndDeletesSites() {
        // A second site owned by user 1 gives the list two rows; the shows check confirms that the
        // new site is at index 1.
        server.store.insert("sites", row("{id: 8301, name: 'anaphotos', title: 'Ana Photos', owner: 1, logo: ''}"));
        RebelSite site = openAsAna(new Intent()).get();
        waitFor(() -> mySites(site).getAdapter().getCount() == 2);
        ListView list = mySites(site);
        assertTrue(shows(list.getAdapter().getView(1, null, list), "anaphotos"));

        // Clicking the row switches the tabs to site 8301.
        list.performItemClick(null, 1, 0);
        waitFor(() -> tab(site, -234254, 8301) != null);

        // A successful deletion shows Site deleted, removes the site from the server, and then
        // drops its row from the list.
        confirmDeletion(list, 1);
        waitFor(() -> shows(site, "Site deleted"));
        assertNull(server.store.get("sites", 8301));
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The deleted site was on screen: the app goes on with the one left, whose settings open.
        assertEquals(101, RebelUserInfo.getLastOwnSiteId());
        site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView().findViewById(R.id.lateralSiteSettings).performClick();
        idle();
        assertEquals(SiteSettingsFragment.class, shown(site).getClass());
    }

    @Test
    public void failedSiteDeletionPutsTheSiteBack() {
        server.store.insert("sites", row("{id: 8301, name: 'anaphotos', title: 'Ana Photos', owner: 1, logo: ''}"));
        RebelSite site = openAsAna(new Intent()).get();
        waitFor(() -> mySites(site).getAdapter().getCount() == 2);
        // The site is removed on the server first, so the app's delete request fails; the row
        // comes back and the list keeps two entries.
        server.store.delete("sites", 8301);
        ListView list = mySites(site);
        confirmDeletion(list, 1);
        waitFor(() -> shows(site, "Error deleting Site"));
        assertEquals(2, list.getAdapter().getCount());
    }

    private static AlertDialog updateDialog(RebelSite site) {
        // The prompt lives in the framework fragment manager under the tag update_dialog; the
        // method returns null until it has been added.
        DialogFragment dialog = (DialogFragment) site.getFragmentManager().findFragmentByTag("update_dialog");
        return dialog == null ? null : (AlertDialog) dialog.getDialog();
    }

    @Test
    public void newerWebVersionPromptsAndInstallOpensDownload() {
        // A version name above the 1.6.0 that the feedback text reports makes the app prompt for
        // an update.
        server.store.get("app_versions", 8201).addProperty("version_name", "1.7.0");
        RebelSite site = openAsAna(new Intent()).get();
        waitFor(() -> updateDialog(site) != null && updateDialog(site).isShowing());
        while (nextStarted(site) != null) ;
        // With no installer package set, the positive button starts a view intent for the
        // web_source_url resource.
        updateDialog(site).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent install = nextStarted(site);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(site.getString(R.string.web_source_url), install.getDataString());
    }

    @Test
    public void ignoredStoreVersionIsStoredAndNotPromptedAgain() {
        // This test sets an installer package name, which gives the prompt a neutral button that
        // ignores the version.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName("com.fennovel.android", "com.android.vending");
        server.store.get("app_versions", 8201).addProperty("version_name", "1.7.0");
        RebelSite site = openAsAna(new Intent()).get();
        waitFor(() -> updateDialog(site) != null && updateDialog(site).isShowing());
        updateDialog(site).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Ignoring stores the version name under ignore_version.
        waitFor(() -> "1.7.0".equals(prefs().getString("ignore_version", null)));

        // A new RebelSite that sees the same stored version shows no prompt.
        RebelSite again = Robolectric.buildActivity(RebelSite.class, new Intent()).setup().get();
        idle();
        assertNull(updateDialog(again));
    }

    @Test
    public void feedbackMailsHelpAddressWithDeviceAndAppFacts() {
        RebelSite site = openAsAna(new Intent()).get();
        View drawer = site.getSupportFragmentManager().findFragmentById(R.id.fragment2).getView();
        // Waiting for the sites list means the site name is known before the mail text is built.
        waitFor(() -> mySites(site).getAdapter().getCount() > 0);
        while (nextStarted(site) != null) ;
        drawer.findViewById(R.id.lateralFeedback).performClick();
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        Intent mail = nextStarted(site).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {site.getString(R.string.help_email_to_deliver)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body must include the site name, the device model, the SDK level after a slash and
        // before a parenthesis, and the app version; the text is passed as the message so that it
        // is printed if the check fails.
        assertTrue(text, text.contains("Site Name: ana") && text.contains(android.os.Build.MODEL)
                && text.contains("/" + android.os.Build.VERSION.SDK_INT + ")")
                && text.contains("App Version: examplesite_1.6.0"));
    }

    @Test
    public void connectionBackReloadsAPostThatFailedToLoad() {
        // A VIEW_POST intent for post 8150 of site 101; the store has no such post yet, so the
        // first load fails with the connection problem message.
        Intent open = new Intent("com.fennovel.android.action.VIEW_POST");
        open.putExtra("site_id", 101);
        open.putExtra("postid", 8150L);
        RebelSite site = openAsAna(open).get();
        waitFor(() -> shows(site, site.getString(R.string.connection_problem)));

        server.store.insert("posts", row("{id: 8150, site_id: 101, provider_id: 1, headline: 'Back online',"
                + " subpages: [], tags: [], description: '<p>Hello again.</p>'}"));
        // The connectivity broadcast makes the app try again; the post now exists, so its headline
        // appears.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "Back online".equals(headline(site)));
    }
}
