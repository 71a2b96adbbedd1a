/*
 * Runs the main screen: a navigation drawer, a tabbed ViewPager that shows one site's home plus
 * its subpages, and a single container (fragment1) that takes the pager's place for posts, river,
 * drafts, profiles, settings and other screens. Launch intents, onNewIntent, drawer clicks,
 * fragment callbacks and EventBus events all end in one of two paths. The first is openSite, which
 * shows the pager and reloads SitePagerAdapter for siteId. The second is showFragment, which hides
 * the pager and replaces fragment1. The fields siteId, currentSite, userFollowsSite and
 * currentFragment are shared by the activity and its inner adapter. Follow events that arrive
 * before onResumeFragments are held in pendingFollowingSite and replayed there.
 */
package com.fennovel.android.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.events.NewFollowingSite;
import com.fennovel.android.events.RebelUserSitesUpdated;
import com.fennovel.android.events.ShowPostEvent;
import com.fennovel.android.events.SubpagesUpdated;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.ContentandFeedsFragment;
import com.fennovel.android.fragments.DraftPagerFragment;
import com.fennovel.android.fragments.IntentWhenVisibleFragment;
import com.fennovel.android.fragments.InviteFragment;
import com.fennovel.android.fragments.MovePostFragment;
import com.fennovel.android.fragments.MySitesFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.RebelFragmentAbstract;
import com.fennovel.android.fragments.RiverBaseFragment;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.fragments.SettingsFragment;
import com.fennovel.android.fragments.SharePostDialogFragment;
import com.fennovel.android.fragments.SideMenuFragment;
import com.fennovel.android.fragments.SiteSettingsFragment;
import com.fennovel.android.fragments.WhoIsHereFragment;
import com.fennovel.android.site;
import com.fennovel.android.sub_page;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SiteUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.VersionUtils;
import com.fennovel.android.utils.FontVariants;
import com.fennovel.android.views.SlidingTabLayout;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragments reach this activity through the listener interfaces it implements. Each callback
 * either opens a site in the pager or swaps a fragment into fragment1.
 */
public class RebelSite extends ActionBarActivity
        implements
        RebelFragmentAbstract.OnLoadSite,
        SideMenuFragment.OnSlidingMenuClickedListener,
        RebelFragmentAbstract.OnMoveAction,
        PermalinkFragment.OnShowAuthorPageListener,
        RebelFragmentAbstract.OnPermissionChange,
        RiverBaseFragment.OnRiverInteractionListener,
        MySitesFragment.OnOptionSelected,
        RebelFragmentAbstract.OnShowPostListener,
        RebelFragmentAbstract.OnShowDraftsListener,
        RebelFragmentAbstract.OnShowSiteListener {

    /**
     * Compared with the string resources riverVisibility and frontPageVisibility in handleIntent.
     * The values are strings because getString returns the resource text.
     */
    public static final String VISIBLE = "0";
    /**
     * Paired with VISIBLE. The white-label river-only default applies only when
     * frontPageVisibility holds this value.
     */
    public static final String GONE = "2";
    /**
     * Read by the VIEW_USER_SITE actions in handleIntent. showPostFromIntent reads the same
     * "site_id" key as a literal.
     */
    public final static String EXTRA_SITE_ID = "site_id";

    // Intent extra to force a fresh river load
    public final static String FORCE_LOAD_RIVER = "force_load_river";
    /**
     * Set to this in onCreate. refreshSiteState uses it to reach runOnUiThread, and the adapter
     * uses it as the Context for site-link intents, so both need onCreate to have run.
     */
    Context hostActivity;
    // data of the current site
    private site currentSite;
    /**
     * Written from intent extras and by openSiteFragment. openSiteFragment also reads it to build
     * a name-only BootstrapTabFragment.
     */
    private String siteName;
    private String siteLogo;

    private String siteTitle;
    /**
     * Created in onCreate and placed in fragment2. Many paths call selectItem, updateCurrentSite
     * or setPerms on it, so none of them can run before onCreate.
     */
    private SideMenuFragment sideMenuFragment;
    /**
     * The fragment that some paths last put into fragment1. River, drafts and settings are shown
     * without setting it. openSite removes it and clears it to null, onBackPressed branches on
     * null, and updateMenuVisibility reads its site type.
     */
    private RebelFragmentAbstract currentFragment;
    private Toolbar toolbar;
    /**
     * Holds the drawer. Several handlers close it before switching screens.
     */
    DrawerLayout drawerLayout;
    /**
     * A RebelSiteDrawerToggle, built in onCreate and registered as the drawer listener.
     * onOptionsItemSelected offers it menu clicks first.
     */
    ActionBarDrawerToggle drawerToggle;

    // Tabs
    private ViewPager viewPager;
    /**
     * Created in onCreate. Its constructor already resolves siteId and loads that site's subpages.
     */
    private SitePagerAdapter pagerAdapter;
    /**
     * The tab strip bound to viewPager. openSite rebinds it after each reload.
     */
    private SlidingTabLayout tabLayout;
    /**
     * The container of the tab strip. setHeaderVisible shows or hides it, and the adapter's
     * getCount calls setHeaderVisible.
     */
    private RelativeLayout tabsParentLayout;

    // Refers to the siteid showing
    int siteId = -1;

    /**
     * Stays -1 until setConfiguredHeaderforSite is called. This activity only stores and returns
     * the value.
     */
    private int configuredHeaderId = -1;

    /**
     * Recomputed from RebelUserInfo.getUserRebelSitesIds().contains(siteId) wherever siteId may
     * have changed. It drives the add-post icon, the lock icons on tabs and whether a site becomes
     * the last own site.
     */
    boolean userFollowsSite = false;
    // Set this so the logic of first open site or show post wont get messed up
    private boolean firstLoad = true;
    // true is RebelSite is showing post fragment
    private boolean showingPost = false;
    /**
     * Null until onCreateOptionsMenu runs. OnPermissionChanged and updateMenuVisibility check for
     * null before touching items.
     */
    Menu optionsMenu;
    // Dialog to show while loading sites
    private ProgressDialog loadingDialog = null;
    // Register this activity to the event bus just once
    private boolean registeredEventBus = false;
    /**
     * Stored by OnPermissionChanged together with hasAdminPermission.
     */
    private boolean hasPostPermission = false;
    boolean hasAdminPermission = false;
    // If false, defer fragment transactions for events
    private boolean resumed = false;
    // Wait for onResumeFragments to do the pending transaction
    private NewFollowingSite pendingFollowingSite = null;
    // Last we updated subpages
    private long lastUpdateTime = 0;
    // Sub pages changed in configuration
    boolean subPagesChanged = false;
    // Back to the first page after a link tab was opened
    private boolean resetToFirstPage = false;
    /**
     * Set by OnMoveActivated. While it is true, back pops the move screen, and onBackPressed then
     * clears it.
     */
    private boolean movingPost = false;
    // Last request was to force load river
    private boolean forceLoadRiver = false;

    /**
     * The setup order matters. The content view is set before any findViewById. The drawer and
     * toolbar are set up before getSupportActionBar is configured. The side menu and pager exist
     * before handleIntent, because the intent paths call sideMenuFragment, showFragment and
     * openSite. The event bus is registered here only when no intent was handled; otherwise
     * onResumeFragments registers it.
     */
    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started only when not running on an emulator.
        if (!Utils.isEmulator()) Fabric.with(this, new Crashlytics());
        // Drops the stored "notifications" preference on every launch; onNewIntent does the same.
        clearNotifications();
        // Must come before every findViewById below; otherwise they find no views.
        setContentView(R.layout.main_activity_with_drawer);

        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Makes the toolbar the action bar, so the getSupportActionBar calls below configure this
        // toolbar.
        setSupportActionBar(toolbar);

        // The drawer's open and close events reach drawerToggle through the listener set below.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Create an ActionBarDrawerToggle that will handle opening/closing of the drawer:
        drawerToggle = new RebelSiteDrawerToggle(this, this, drawerLayout);

        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ab_icon);
        // The home view may not exist under a toolbar, so it is looked up and checked before its
        // description is set.
        if (findViewById(android.R.id.home) != null) {
            findViewById(android.R.id.home).setContentDescription("Home");
        }

        // Listen to back stack changes
        getSupportFragmentManager().addOnBackStackChangedListener(new RebelSiteBackStackListener(this));

        // Puts the side menu into fragment2 with a fade. The site selector goes into
        // fragmentExpandable1 in a separate transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        sideMenuFragment = SideMenuFragment.newInstance();
        fragmentTransaction.replace(R.id.fragment2, sideMenuFragment);
        fragmentTransaction.commit();

        // Load site selector
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentExpandable1, MySitesFragment.newInstance()).commit();

        // Looked up before any call to setHeaderVisible. The adapter's getCount can call
        // setHeaderVisible once tabs are bound.
        tabsParentLayout = (RelativeLayout) findViewById(R.id.tabs_parent_layout);

        // Set-up and configure the pager and tabs

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current tab alive. FragmentStatePagerAdapter destroys
        // pages further away and saves their state.
        viewPager.setOffscreenPageLimit(1);
        // The constructor calls loadSiteData while siteId is still -1, so siteId may already be
        // set to the last own or main site before the intent is handled.
        pagerAdapter = new SitePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findViewById(R.id.indicator);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_accent));
        // Each tab is inflated from rebelsite_tab_item: the title goes into site_tab_textview, and
        // the icon from getTabIconDrawable goes into site_tab_imageview.
        tabLayout.setCustomTabView(R.layout.rebelsite_tab_item, R.id.site_tab_textview);
        tabLayout.setTabViewImageViewId(R.id.site_tab_imageview);
        // The adapter supplies tab icons, for example a lock on private subpages of a followed
        // site.
        tabLayout.setTabIconizer(pagerAdapter);
        RMFontUtils.setFont(this, tabLayout, FontVariants.CONTENT_FONT);
        // Binds the tabs only after the pager has its adapter, so the first tab set reflects
        // loadSiteData.
        tabLayout.setViewPager(viewPager);

        // The edit control next to the tabs is handled by SubPagesConfigClickListener.
        findViewById(R.id.edit_nav).setOnClickListener(new SubPagesConfigClickListener(this));

        // Display title in action-bar
        boolean showTitle = !WhiteLabelHelper.isWhiteLabel(this);
        // The action bar title is hidden in white-label builds and shown otherwise.
        getSupportActionBar().setDisplayShowTitleEnabled(showTitle);
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // Show a Toast in case we are not connected!
        if(!MyApp.isConnected()) {
            // Only shows a Crouton alert when offline; loading still proceeds.
            Crouton.makeText(this, R.string.connection_problem, Style.ALERT).show();
        }

        // Assigned before handleIntent, whose paths can reach refreshSiteState and getItem, which
        // both use hostActivity.
        hostActivity = this;

        // Re-create last site
        Intent intent = getIntent();
        // If we have an intent load with data attached, load the bloc, if not, open the last site
        forceLoadRiver = intent.getBooleanExtra(FORCE_LOAD_RIVER, false);
        // handleIntent returns true when the intent selected a screen. Otherwise the default
        // screen is chosen below.
        if (!handleIntent(intent)) {
            // Registered here only on this path; the flag stops onResumeFragments from registering
            // a second time.
            EventBus.getDefault().register(this);
            registeredEventBus = true;

            // Starting fresh or trying to restore stored site?
            // Default is to show @My Site
            if (WhiteLabelHelper.isWhiteLabel(this)) {
                // White-label builds start on the home fragment.
                openHome();
            } else {
                // After a login, the user's sites are refreshed with a blocking progress dialog.
                if (getIntent().getBooleanExtra("justlogged", false)) {
                    //  Load user's sites for the first time
                    refreshUserSites(true);
                    // Removing the extra makes openLastOwnSite and the check after this block
                    // treat the intent as an ordinary launch.
                    getIntent().removeExtra("justlogged");
                }

                // The last site is opened unless the stored last screen is 1. openLastOwnSite and
                // openSite both record 2.
                if (RebelUserInfo.getLastScreen() != 1) {
                    openLastOwnSite();
                }
            }
        }

        // First load might be empty, user sites refresh could fail though
        if (!getIntent().getBooleanExtra("justlogged", false)) refreshUserSites(false);
        else RebelUserInfo.refreshSettings(this, null);

        // The update check runs only when the white-label config enables it. UpdateCheckListener
        // receives the result.
        if (WhiteLabelHelper.updateCheckEnabled(this)) {
            VersionUtils.checkForUpdate(this, new UpdateCheckListener(this));
        }

        // Show the welcome screen only once
        if (WhiteLabelHelper.hasWelcomeScreen(this)) {
            // "welcome_screen_shown" lives in the same preferences file as the notifications key.
            SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
            boolean isFirstTime = !prefs.getBoolean("welcome_screen_shown", false);

            // On first launch Signup is started as a new, cleared task, and the flag is then
            // stored so that later launches skip it.
            if (isFirstTime) {
                Intent welcomeIntent = new Intent(this, Signup.class);
                welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(welcomeIntent);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("welcome_screen_shown", true);
                editor.apply(); // apply() writes to disk asynchronously
            }
        }
    }

    /**
     * Writes null to the "notifications" key, which SharedPreferences treats as removing the key.
     * Shown notifications are cancelled separately in onResume.
     */
    private static void clearNotifications() {
        SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notifications", null);
        editor.apply();
    }

    /**
     * Records screen 2 and opens the last own site, unless the launch intent still has
     * "justlogged". openSite is skipped when siteId already equals that site. This can happen on
     * first launch because the adapter's constructor may have set siteId to it.
     */
    final void openLastOwnSite() {
        RebelUserInfo.setLastScreen(2);
        if (!getIntent().getBooleanExtra("justlogged", false)) {
            if (siteId != RebelUserInfo.getLastOwnSiteId()) openSite(RebelUserInfo.getLastOwnSiteId());
        }
    }

    /**
     * The pager adapter also assigns currentSite directly in loadSiteData.
     */
    public void setSite(site s) {
        this.currentSite = s;
    }

    public int getConfiguredHeaderforSite() {
        return this.configuredHeaderId;
    }

    /**
     * Stores a header id that this activity keeps for callers without reading it itself.
     */
    public void setConfiguredHeaderforSite(int ch) {
        this.configuredHeaderId = ch;
    }

    public site getSite() {
        return this.currentSite;
    }

    /**
     * Syncs the drawer indicator after restore, so the hamburger or arrow matches whether the
     * drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Without passing the change on, the toggle's indicator would not match the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * On Lollipop and later the shadow moves to whichever bar is lowest. With tabs shown, the
     * action bar gets 0 and the tabs get the standard elevation. With tabs hidden, the action bar
     * gets it back.
     */
    private void setHeaderVisible(boolean visible) {
        // Show or hide the tabs
        if (visible) {
            tabsParentLayout.setVisibility(View.VISIBLE);
        } else {
            tabsParentLayout.setVisibility(View.GONE);
        }
        // Move the elevation from the action bar to the tabs when they are shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float stdElevation = getResources().getDimension(R.dimen.actionbar_default_elevation);
            if (visible) {
                getSupportActionBar().setElevation(0);
                tabsParentLayout.setElevation(stdElevation);
            } else {
                getSupportActionBar().setElevation(stdElevation);
            }
        }
    }

    /**
     * Clears the back stack, then adds an ArticlePagerFragment to it. A "rebelbloc" parcel opens
     * that object directly. Otherwise a valid "site_id" opens by site and post id, and a missing
     * one (-1) opens by "sitename" and "url". The intent must carry extras.
     */
    private void showPostFromIntent(Intent intent) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Check if we receive a URL from the deep linking feature or a tapped push for notification
        // and open the ArticlePagerFragment accordingly
        Bundle extras = intent.getExtras();
        Parcelable pb = extras.getParcelable("rebelbloc");
        if (pb == null) {
            // Makes Home and back pop the article instead of acting on the screen underneath.
            showingPost = true;
            String url = intent.getStringExtra("url");
            String sname = intent.getStringExtra("sitename");
            long pid = intent.getLongExtra("postid", -1);
            int siteid = intent.getIntExtra("site_id", -1);
            boolean scrollToComments = intent.getBooleanExtra("scroll_to_comments", false);

            // A "site_id" below 0, which is the default when the extra is absent, opens the post
            // by site name and URL instead.
            if (siteid < 0) {
                // Invalid site id, open by site name and url
                showFragment(ArticlePagerFragment.newInstance(sname, url, pid), true);
            } else {
                // When "postid" is absent, the "post_id" key is tried.
                if (pid < 0) {
                    pid = intent.getLongExtra("post_id", -1);
                }
                // When opening a post from a notification after publishing a post it's necessary to refresh River and Site so the 
                // new post appears.
                if (intent.getBooleanExtra("post_posted", false)) {
                    if (WhiteLabelHelper.isWhiteLabel(this)) {
                        sideMenuFragment.selectItem(R.id.lateralMyPage);
                        openMyPage();
                    } else {
                        //refresh site
                        if (siteid > 0) {
                            openSite(siteid);
                        }
                    }
                }

                // Added to the back stack, so back returns to the site or profile underneath.
                showFragment(ArticlePagerFragment.newInstance(siteid, pid, scrollToComments), true);
            }
        } else {
            // For a parcel, showingPost is true only when the intent came from the app widget.
            showingPost = intent.getBooleanExtra("appwidgetsource", false);
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showFragment(ArticlePagerFragment.newInstance(pb), true);
        }
    }

    // Automatically opens the site the user follows
    public void onEvent(NewFollowingSite event) {
        // Need to update follow site var
        userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);
        // Close menu right away
        drawerLayout.closeDrawers();
        // Open only if site has not changed
        if (siteId != event.siteid ) {
            // While resumed, the site opens at once. Otherwise the event is stored and
            // onResumeFragments opens it. Only the latest stored event survives, and
            // openSiteFragment drops it.
            if (resumed) {
                openSite(event.siteid);
            } else {
                pendingFollowingSite = event;
            }
        }
    }

    // Load sites and reset sitemenu if so
    public void onEvent(RebelUserSitesUpdated event) {
        // Dismisses the dialog shown by refreshUserSites(true) on every result, even when nothing
        // was updated.
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // EventBus onEvent handlers run on the posting thread, so the UI refresh is posted to the
        // main thread.
        if (event.updated) runOnUiThread(new SitesUpdatedRunnable(this));
    }

    /**
     * Adds the article for this site and post to the back stack through onShowPost.
     */
    public void onEvent(ShowPostEvent event){
        onShowPost(event.siteId, event.postId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop.
        RMTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RMTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While this is false, NewFollowingSite events are deferred.
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if one of the two registration paths ran, and resets the flag to match.
        if (registeredEventBus) {
            EventBus.getDefault().unregister(this);
            registeredEventBus = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Move back to the first tab of site (fix case when coming back from custom url)
        if (resetToFirstPage && viewPager != null){
            // Returns to tab 0 so the pager no longer sits on the link tab whose page creation set
            // this flag.
            viewPager.setCurrentItem(0);
            resetToFirstPage = false;
        }

        // clear all notifications (after a push click)
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, for example after the user taps a push.
        nm.cancelAll();

        // Refresh side menu based on user status
        sideMenuFragment.refreshSideMenuVisibilty();
    }

    @Override
    protected void onResumeFragments() {
        // Registration waits until fragments are resumed, so event handlers that commit fragment
        // transactions run only when commits are allowed.
        super.onResumeFragments();

        // Need to register to event bus when fragments are resumed so transactions are working
        if (!registeredEventBus) {
            EventBus.getDefault().register(this);
            registeredEventBus = true;
        }

        resumed = true;

        // Reloads the subpages after a configuration change. Tabs are rebuilt only when the pager
        // is showing; otherwise openSite rebuilds them later.
        if (subPagesChanged) {
            pagerAdapter.loadSiteData();
            // Force update of tabs if pager is up
            if (viewPager.getVisibility() != View.GONE) {
                pagerAdapter.notifyDataSetChanged();
            }
        }

        // Drawer menu change site?
        // Open it even after starting the app
        if (pendingFollowingSite != null) {
            // pendingFollowingSite is cleared here, so each deferred event is handled
            // once.
            openSite(pendingFollowingSite.siteid);
            pendingFollowingSite = null;
        }
    }

    // Intercepts open site from left-hand drawer
    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent still returns the launch intent here. Later checks such as openLastOwnSite
        // read "justlogged" from the launch intent, not this one.
        super.onNewIntent(intent);
        clearNotifications();

        // The result is ignored. An intent with a "siteid" extra other than -1 is also opened
        // below, so one carrying a sitename and no url reaches openSite through both handleIntent
        // and this block.
        handleIntent(intent);

        // "siteid" defaults to -1 here. Only a real id opens a site; otherwise a login intent
        // triggers a forced site refresh with a dialog.
        if (intent.getExtras()!=null && intent.getExtras().getInt("siteid", -1) != -1) {
            siteName = intent.getExtras().getString("sitename");
            int siteid = intent.getExtras().getInt("siteid");
            siteLogo = intent.getExtras().getString("sitelogo");
            siteTitle = intent.getExtras().getString("sitetitle");
            openSite(siteid);
        } else if (intent.getBooleanExtra("justlogged", false)) {
            // Refresh user sites (FORCE)
            refreshUserSites( true);
        }
    }

    // Intent call from outside the app or open last site
    private boolean handleIntent(Intent intent) {
        // Decides which screen an intent opens and returns true when one was chosen. The share
        // action is checked first on its own. The remaining checks are ordered: login with river,
        // promo banner, then actions, and then extras.
        boolean bSiteCreated = false;

        // A share request (the upload notification's Share) shows the share as a dialog over the
        // screen, whether RebelSite was on top or is started by it; the checks below still run.
        if ("com.fennovel.android.action_share".equals(intent.getAction())) {
            // The share dialog does not mark the intent handled, so a caller may still open its
            // default screen beneath it.
            Bundle extras = intent.getExtras();
            //get the share data from intent extras
            String mPostTitle = extras.getString("post_title");
            String mPostUrl = extras.getString("post_url");
            String mImage300x = extras.getString("image300x");
            SharePostDialogFragment editNameDialog = new SharePostDialogFragment(mPostTitle,mPostUrl,mImage300x);
            editNameDialog.show(getSupportFragmentManager(), "fragment_edit_name");
        }

        // A fresh login goes to the river only when the river is enabled for this build or user.
        if (intent.getBooleanExtra("justlogged", false) && WhiteLabelHelper.isRiverEnabled(this)) {
            // River is not always enabled, default or user set
            bSiteCreated = true;
            openRiver(false);

        } else if (intent.getExtras() != null &&
                intent.getExtras().containsKey("PROMO_BANNER_CLICK_INTENT")) {
            // Only the WHO_IS_HERE feature is known. Any other value is logged and returns false,
            // so the default screen opens.
            String feature = intent.getStringExtra("FEATURE_KEY");
            if ("WHO_IS_HERE".equals(feature)) {
                bSiteCreated = true;
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    sideMenuFragment.selectItem(R.id.lateralWhoIsHere);
                    openWhoIsHere();
                }
            } else {
                bSiteCreated = false;
                Utils.Log("Unknown promo banner feature name: " + feature);
            }
        } else {
            String action = intent.getAction();

            // Start force refresh intent from notification
            if (intent.getBooleanExtra("load_river", false)) {
                openRiver(true);
            }

            // If this activity was launched by the browser (with an http:// or https:// intent)
            if (Intent.ACTION_VIEW.equals(action)) {
                // Find the URL the user opened. It's in the data of the intent.
                List<String> segments = intent.getData().getPathSegments();
                int segmentsSize = segments.size();
                if (segmentsSize == 1) {
                    // This is a site name
                    String sitename = segments.get(0);

                    try {
                        // Resolving a name to an id can fail with ConnectionException. It is then
                        // reported, and no site opens.
                        int sitid = SiteUtils.getSiteid(sitename);
                        // pop all fragments previously opened
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        openSite(sitid);
                    } catch (CachedStringDownload.ConnectionException ce) {
                        Utils.printOrSendException(ce);
                    }
                } else if (segmentsSize > 1 && segments.get(1).endsWith(".html")) {
                    // This is an article URL. Format is site_name/url
                    intent.putExtra("sitename", segments.get(0));
                    intent.putExtra("url", intent.getData().getLastPathSegment());
                    showPostFromIntent(intent);
                } else if (segmentsSize == 2) {
                    // Two segments, open the site named by the first one
                    String sitename = segments.get(0);
                    segments.get(1);

                    try {
                        int sitid = SiteUtils.getSiteid(sitename);
                        // pop all fragments previously opened
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        openSite(sitid);
                    } catch (CachedStringDownload.ConnectionException ce) {
                        Utils.printOrSendException(ce);
                    }
                }
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK".equals(action)) {
                // Opens the profile on top of the back stack; a missing id (-1) shows nothing.
                int site_id = intent.getExtras().getInt(EXTRA_SITE_ID, -1);
                //noinspection StatementWithEmptyBody
                if (site_id == -1) {
                } else {
                    currentFragment = ProfilePagerFragment.newInstance(site_id);
                    showFragment(currentFragment, true);
                }
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.VIEW_USER_SITE".equals(action)) {
                // opened from my own profile
                int site_id = intent.getExtras().getInt(EXTRA_SITE_ID, -1);
                //noinspection StatementWithEmptyBody
                if (site_id == -1) {
                } else {
                    // Unlike the BACKSTACK variant, this clears the stack and adds the profile
                    // without a back stack entry.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    currentFragment = ProfilePagerFragment.newInstance(site_id);
                    showFragment(currentFragment, false);
                }
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.VIEW_POST".equals(action)) {
                // showPostFromIntent reads the extras it needs, including "scroll_to_comments".
                showPostFromIntent(intent);
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.VIEW_COMMENTS".equals(action)) {
                // Shares the post path. The comments scroll is chosen by the "scroll_to_comments"
                // extra, not by the action.
                showPostFromIntent(intent);
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.VIEW_RIVER".equals(action)) {
                // Always forces a river reload.
                openRiver(true);
                // Already handled
                bSiteCreated = true;
            } else if ("com.fennovel.android.action.ACTION_VIEW_WHO_IS_HERE".equals(action)) {
                // Signed-out users are sent to login or signup instead.
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    sideMenuFragment.selectItem(R.id.lateralWhoIsHere);
                    openWhoIsHere();
                }
                // Already handled
                bSiteCreated = true;
            } else if (intent.getExtras() != null && intent.getExtras().getString("sitename") != null
                    && !intent.getExtras().containsKey("url")) {
                // A sitename with a url names a post, opened by the branch below
                siteName = intent.getExtras().getString("sitename");
                // Bundle.getInt returns 0 when "siteid" is absent, so such an intent opens site 0.
                int siteid = intent.getExtras().getInt("siteid");
                siteLogo = intent.getExtras().getString("sitelogo");
                siteTitle = intent.getExtras().getString("sitetitle");
                openSite(siteid);
                // Already handled
                bSiteCreated = true;
            } else if ((intent.getExtras() != null) && (intent.getExtras().containsKey("rebelbloc") || (intent.getExtras().containsKey("url") && intent.getExtras().containsKey("sitename"))) ) {
                // A "rebelbloc" parcel, or a "url" together with a "sitename", names a single
                // post.
                showPostFromIntent(intent);
                // Already handled
                bSiteCreated = true;
            } else if (WhiteLabelHelper.isWhiteLabel(this)
                    && getString(R.string.riverVisibility).equals(VISIBLE)
                    && getString(R.string.frontPageVisibility).equals(GONE)){
                    // White-label builds with the river visible and the front page gone use the
                    // river as their default screen.
                    openRiver(false);
                    // Already handled
                    bSiteCreated = true;
            }
        }
        return bSiteCreated;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in optionsMenu so that permission and state changes can update its
        // items later.
        getMenuInflater().inflate(R.menu.main_action_bar, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Need fresh list of user follow sites here
        userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);
        // Refreshes the menu for the current site. It returns true, so the menu is always shown.
        refreshSiteState();
        return true;
    }

    /**
     * The drawer toggle gets the click first, but only while the hamburger indicator is enabled;
     * when the Up arrow shows, Home falls through to the switch below.
     */
    @SuppressWarnings({"deprecation"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        RMTracker rmTracker;

        // Not all devices have a hamburger+Up back button
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle primary options
        switch (item.getItemId()) {
            case R.id.topbar_addPost:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("main_menu", "Click", "Add post", null);
                // Posting needs a login. New posts target the last own site and subpage.
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    Intent intent = new Intent(this, EditPostActivity.class);
                    intent.putExtra("siteid", RebelUserInfo.getLastOwnSiteId());
                    intent.putExtra("subpageid", RebelUserInfo.getLastOwnSubPage());
                    startActivity(intent);
                }
                break;
            case android.R.id.home:
                // app icon in action bar clicked; if the PostFragment is open do back navigation
                if (showingPost) {
                    showingPost = false;
                    getSupportFragmentManager().popBackStack();
                    return super.onOptionsItemSelected(item);
                }
                if (drawerLayout.isShown()){
                    drawerLayout.closeDrawers();
                }
                // Queue feed update immediately for the River fragment
                reloadRiverFragment();
                // Returns whether anything was popped; with an empty back stack this is false and
                // the default handling applies.
                return getSupportFragmentManager().popBackStackImmediate();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Does nothing while the user follows no sites. Otherwise it recomputes follow state and posts
     * SiteMenuRefreshRunnable to the main thread through hostActivity.
     */
    @SuppressWarnings({"deprecation"})
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void refreshSiteState() {
        getSupportActionBar();

        if (RebelUserInfo.getUserRebelSitesIds().size() != 0) {

            userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);
            ((Activity) hostActivity).runOnUiThread(new SiteMenuRefreshRunnable(this));

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    /**
     * Records the site's name, title and logo and builds a BootstrapTabFragment without adding it
     * to any container. A real siteid also updates siteId and follow state, and makes a followed
     * site the last own site. A name-only fragment is built when title and logo are null and the
     * id is -1 or 0.
     */
    private Fragment openSiteFragment(String name, String sitetitle, String sitelogo, int siteid) {
        siteName = name;
        siteTitle = sitetitle;
        siteLogo = sitelogo;
        // If user own site and implicit load, get site ID from list as well
        if (siteid != -1) {
            siteId = siteid;
            userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);
            if (RebelUserInfo.getUserRebelSitesIds().contains(siteid)) {
                RebelUserInfo.setLastOwnSiteId(siteid);
                sideMenuFragment.updateCurrentSite();
            }
        }

        // For example, a name with no title, no logo and id 0 gives the name-only instance; any
        // title, logo or other id gives the name-and-id instance.
        if ((siteTitle == null && siteLogo == null) && (siteid == -1 || siteid == 0)) {
            currentFragment = BootstrapTabFragment.newInstance(siteName);
        } else {
            currentFragment = BootstrapTabFragment.newInstance(siteName, siteid);
        }
        // The site menu is refreshed on every call except the first.
        if (!firstLoad) {
            refreshSiteState();
        }
        // Every first load after is per definition not the first
        firstLoad = false;
        // Reset any pending action
        pendingFollowingSite = null;
        // Returned as well as stored in currentFragment; the caller does not add it to fragment1.
        return currentFragment;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items in group 1 stand for user sites. The item's order is the index into
        // RebelUserInfo.getUserSites().
        if (item.getGroupId() == 1) {
            site s = (site) RebelUserInfo.getUserSites().get(item.getOrder());
            // The site id is converted to int through its string form, for example 123L becomes
            // "123" and then 123. An id beyond the int range throws NumberFormatException.
            openSiteFragment(s.getName(), s.getTitle(), s.getDisplay_logo(), Integer.parseInt("" + s.getSiteid()));

        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void OnMoveActivated(int movedTo, int movedFrom, int index, ArrayList<RebelBlocObject> placesContent) {
        // The move screen goes on the back stack, and the flag makes back pop it.
        movingPost = true;
        showFragment(MovePostFragment.newInstance(placesContent, index, movedFrom, movedTo), true);
    }

    @Override
    public void onBackPressed() {
        // Pops the article or move screen and clears both flags, since either screen was added to
        // the back stack.
        if (showingPost || movingPost){
            this.showingPost = false;
            this.movingPost = false;
            getSupportFragmentManager().popBackStack();
        } else {
            if(currentFragment == null) {
                super.onBackPressed();
            } else {
                // The visible river is asked to refresh before back navigation, so returning to it
                // shows fresh data.
                reloadRiverFragment();
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onSlidingOptionSelected(View v) {
        // Every branch runs after the drawer has closed. Most of them clear the back stack before
        // replacing fragment1.
        final int id = v.getId();
        final RMTracker rmTracker;
        drawerLayout.closeDrawers();

        switch (id) {
            case R.id.layoutCurrentSite:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("left_side", "Click", "Current site", null);
                // Uses the last own site, or the main site when that id is 0. onSiteSelected
                // ignores a null site.
                onSiteSelected(RebelUserInfo.getSite((RebelUserInfo.getLastOwnSiteId() != 0) ? RebelUserInfo.getLastOwnSiteId() : RebelUserInfo.getMainSiteId()));
                break;
            case R.id.lateralHome:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Rebels", null);
                openHome();
                break;
            case R.id.lateralRiver:
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    rmTracker = RMTracker.getInstance();
                    rmTracker.sendEvent("slide_left", "Click", "River", null);
                    openRiver(false);
                }
                break;
            case R.id.lateralDrafts:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Drafts", null);
                // Load drafts
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showDrafts(0, false);
                break;
            case R.id.lateralSiteSettings:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Site settings", null);
                // Site settings replace fragment1 without clearing the back stack.
                SiteSettingsFragment siteFragment = SiteSettingsFragment.newInstance();
                showFragment(siteFragment, false);
                break;
            case R.id.lateralContentFeeds:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Content and feeds", null);
                ContentandFeedsFragment contentFragment = ContentandFeedsFragment.newInstance(RebelUserInfo.getLastOwnSiteId());
                showFragment(contentFragment, false);
                break;
            case R.id.lateralNotifications:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Notifications", null);
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case R.id.lateralRebelNav:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "RebelNav", null);
                Intent intent = new Intent(this, SubPagesConfig.class);
                intent.putExtra("siteid", RebelUserInfo.getLastOwnSiteId());
                startActivity(intent);
                break;
            case R.id.lateralAlsoOnFennoVel:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Featured", null);
                startActivity(new Intent(this, AlsoOnFennoVel.class));
                break;
            case R.id.loadSite:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Search", null);
                startActivity(new Intent(this, LoadSite.class));
                break;
            case R.id.lateralCommunity:
                // Clears the stack and shows the community BootstrapTabFragment built from these
                // fixed arguments.
                currentFragment = BootstrapTabFragment.newInstance(-9243556, 376394, 229919, "community");
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment(currentFragment, false);
                break;
            case R.id.lateralMyPage:
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    WhiteLabelHelper.forceWhitelabelOrCrash(this);
                    rmTracker = RMTracker.getInstance();
                    rmTracker.sendEvent("slide_left", "Click", "mypage", null);
                    // Clears the back stack before showing the profile.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    openMyPage();
                }
                break;
            case R.id.lateralInvite:
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    rmTracker = RMTracker.getInstance();
                    rmTracker.sendEvent("slide_left", "Click", "invite", null);
                    // true tells InviteFragment it was opened from the menu; onInviteAction passes
                    // false.
                    openInvite(true);
                }
                break;
            case R.id.lateralWhoIsHere:
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    openWhoIsHere();
                }
                break;
            case R.id.lateralSettings:
                if (!RebelUserInfo.isUserLogged()) {
                    openLoginOrSignup();
                } else {
                    // Settings replace fragment1 after the back stack is cleared.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    SettingsFragment fragment = SettingsFragment.newInstance();
                    showFragment(fragment, false);
                }
                break;
            case R.id.lateralFeedback:
                rmTracker = RMTracker.getInstance();
                rmTracker.sendEvent("slide_left", "Click", "Help/Feedback", null);

                site s = RebelUserInfo.getSite(RebelUserInfo.getLastOwnSiteId());
                // Names the last own site, or uses a fixed fallback for white-label builds, or
                // leaves it empty.
                String blogname = s != null ? s.getName() : WhiteLabelHelper.isWhiteLabel(this) ?  "examplesite" : "";

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String subject = "";
                // message/rfc822 limits the chooser to apps that handle email.
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{getResources().getString(R.string.help_email_to_deliver)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;

                // For example, maker "Maker" with model "Maker Z5" gives "Maker Z5", and model
                // "Z5" gives "Maker Z5".
                if (model.startsWith(manufacturer)) {
                    manufacturer = model;
                } else {
                    manufacturer = manufacturer + " " + model;
                }
                // Combines the codename, the build ID, and the release with the SDK level, for
                // example "REL ABC(5.0/21)".
                String versionStr = Build.VERSION.CODENAME
                        + " " + Build.ID + "(" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")" ;
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "\n\n--"
                        + "\nInfo:"
                        + "\n Site Name: " + blogname
                        + "\n Phone: " + manufacturer
                        + "\n Version: " + versionStr
                        + "\n App Version: examplesite_1.6.0_1433433236" );
                startActivity(Intent.createChooser(sendIntent, "Send Email"));
                break;
            default:
                // Drawer items without a fixed id carry a Subpage in the viewtag_subpage tag. Only
                // tagged views open a screen, after one back stack entry is popped.
                Object tag = v.getTag(R.string.viewtag_subpage);
                if (tag != null) {
                    GetBootstrapResponse.Subpage subpage = (GetBootstrapResponse.Subpage) tag;
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }

                    int styleid = WhiteLabelHelper.getWhiteLabelSiteId(this);
                    // A URL containing "/tag/" marks the subpage as a topic.
                    boolean bTopic = subpage.url.contains("/tag/");
                    String title = subpage.url;
                    // The title is the last path segment with %20 turned into spaces;
                    // "blog/tag/open%20source" gives "open source". split drops trailing empty
                    // strings, so "a/b/" gives "b". Only "/" yields no parts and keeps the whole
                    // URL.
                    String[] pathLevels = title.split("/");
                    if (pathLevels.length > 0){
                        title = pathLevels[pathLevels.length - 1].replaceAll("%20", " ");
                    }
                    currentFragment = BootstrapTabFragment.newInstance(
                                                                        -194734,
                                                                        styleid,
                                                                        subpage.id,
                                                                        title,
                                                                        subpage.title,
                                                                        bTopic
                    );
                    showFragment(currentFragment, false);
                }
                break;
        }
    }

    /**
     * Scans all fragments, including nested ones still registered, skipping nulls. It keeps the
     * last RiverBaseFragment whose user-visible hint is set and queues its update.
     */
    public void reloadRiverFragment() {

        RiverBaseFragment riverFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment f: fragments){
            if(f != null && f instanceof RiverBaseFragment && f.getUserVisibleHint()) {
                // this fragment is now visible
                riverFragment = (RiverBaseFragment) f;
            }
        }

        if(riverFragment != null) {
            // Queue feed update immediately
            riverFragment.updateData();
        }
    }

    // Start first load river
    private void refreshUserSites(boolean force) {
        // Open dialog if send from intent
        if (force) loadingDialog = ProgressDialog.show(this, "", "Loading user sites...");
        // With force true, a progress dialog is shown first; the RebelUserSitesUpdated handler
        // dismisses it.
        RebelUserInfo.refreshUserSites( this);
    }

    // draftType picks the opening tab (DraftPagerFragment.TYPE_*); the site is the last own site.
    private void showDrafts(int draftType, boolean animate) {
        // The type selects the opening tab. animate doubles as the back stack flag, so animated
        // draft screens can be popped.
        showFragment(DraftPagerFragment.newInstance(draftType), animate);
    }

    /**
     * Pops one back stack entry. Only white-label builds then show the home fragment; other builds
     * just pop.
     */
    private void openHome() {
        // If other fragments come back, get home
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        if (WhiteLabelHelper.isWhiteLabel(this)) {
            sideMenuFragment.selectItem(R.id.lateralHome);
            currentFragment = BootstrapTabFragment.newInstance(-194734, -1, -1, null);
            showFragment(currentFragment, false);
        }
    }

    private void openMyPage() {
        WhiteLabelHelper.forceWhitelabelOrCrash(this);
        // open my site profile
        int authorId = RebelUserInfo.getUserSiteId() > 0 ?  RebelUserInfo.getUserSiteId() : RebelUserInfo.getLastOwnSiteId();
        currentFragment = ProfilePagerFragment.newInstance(authorId);
        showFragment(currentFragment, false);
    }

    private void openRiver(boolean forcereload) {
        // An unknown user site id (-1) starts a silent site refresh before the river opens.
        if(RebelUserInfo.getUserSiteId() == -1) {
            refreshUserSites(false);
        }
        
        RiverPagerFragment fragment;

        // Force sliding menu item to River
        sideMenuFragment.selectItem(R.id.lateralRiver);

        // Pop fragments from back stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // forceLoadRiver is used once. For example, launched with FORCE_LOAD_RIVER, the first
        // openRiver(false) forces a reload, and later calls force only when asked to.
        fragment = RiverPagerFragment.newInstance(forceLoadRiver || forcereload);
        forceLoadRiver = false;
        showFragment(fragment, false);
    }

    private void openWhoIsHere(){
        // Pop fragments from back stack
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Clears the stack first, so the who-is-here screen has no back stack entry.
        showFragment(WhoIsHereFragment.newInstance(1), false);
    }

    private void openLoginOrSignup(){
        Intent loginIntent;
        // White label apps without a welcome screen open the signup, others the login
        if (WhiteLabelHelper.isWhiteLabel(this)
                && !WhiteLabelHelper.hasWelcomeScreen(this)) {
            loginIntent = new Intent(this, Signup.class);
        } else {
            loginIntent = new Intent(this, Login.class);
        }
        startActivity(loginIntent);
    }

    private void openInvite(boolean openFromMenu) {
        // Clears the back stack, then shows InviteFragment without a back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment( InviteFragment.newInstance(openFromMenu), false);
    }
    
    private void showFragment(Fragment fragment, boolean addToBackstack) {
        // The default transition is a fade in and out.
        showFragmentAnimated(fragment, addToBackstack, android.R.anim.fade_in, android.R.anim.fade_out);
    }
    
    /**
     * Hides the pager first so that fragment1 is visible, then replaces its content. When
     * addToBackstack is true the entry has the empty name, so back restores the previous fragment1
     * content.
     */
    private void showFragmentAnimated(Fragment fragment, boolean addToBackstack, int animIn, int animOut) {
        // Take down the pager views
        showSitePager(false);
        
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.setCustomAnimations(animIn, animOut);
        trans.replace(R.id.fragment1, fragment);
        if (addToBackstack) trans.addToBackStack("");
        // Allow committing after the state has been saved
        trans.commitAllowingStateLoss();
    }
    
    /**
     * The pager and fragment1 take turns: exactly one of them is visible after each call, and the
     * tabs follow the pager.
     */
    public void showSitePager(boolean show) {
        if (show){
            viewPager.setVisibility(View.VISIBLE);
            setHeaderVisible(true);
            findViewById(R.id.fragment1).setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            setHeaderVisible(false);
            findViewById(R.id.fragment1).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void OnPermissionChanged(boolean canPost, boolean canAdmin, boolean canEdit, boolean canDelete, boolean canManage, boolean canInvite) {
        // Stored before the menu check, so these fields are updated even when no menu exists yet.
        hasPostPermission = canPost;
        hasAdminPermission = canAdmin;

        if (optionsMenu != null) {
            try {
                if (canAdmin) {
                    // Admin rights are the starting value that updateMenuVisibility may override.
                    updateMenuVisibility(true);
                } else {
                    updateMenuVisibility(false);
                }
                // A NullPointerException from these updates is logged to Crashlytics instead of
                // being thrown.
                sideMenuFragment.setPerms(canPost, canAdmin, canEdit, canDelete, canManage);
            } catch (NullPointerException e) { Crashlytics.log(e.getMessage()); }
        }
    }

    /**
     * Returns true even when super declines, so the panel is always prepared.
     */
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        super.onPreparePanel(featureId, view, menu);

        return true;
    }

    /**
     * Starts from the passed value. Later checks override earlier ones: the fragment's site type,
     * a followed site shown in the pager, site settings, then content and feeds. For example, with
     * no admin rights, the pager showing and a followed site, the icon is shown. Non-white-label
     * builds hide add post by blanking its icon and title; white-label builds always show it.
     */
    final void updateMenuVisibility(boolean visible) {
        if (optionsMenu != null) {
            if (currentFragment != null && viewPager.getVisibility() == View.GONE && currentFragment.getSiteType() == -2234)
                visible = true;
            if (currentFragment != null && viewPager.getVisibility() == View.GONE && currentFragment.getSiteType() == -392834)
                visible = false;
            if (viewPager != null && viewPager.getVisibility() == View.VISIBLE && userFollowsSite) {
                visible = true;
            }

            // No administrative action when showing drawer related elements
            try {
                // When fragment1 holds no fragment, findFragmentById returns null; the resulting
                // exception is caught and this step is skipped.
                String fragmentName = getSupportFragmentManager().findFragmentById(R.id.fragment1).getClass().getName();

                if (viewPager.getVisibility() == View.GONE && fragmentName.contains(SiteSettingsFragment.class.getName())) {
                    visible = false;
                } else {
                    // The save item stays visible only while site settings are shown in fragment1.
                    optionsMenu.findItem(R.id.save).setVisible(false);
                }
            } catch (NullPointerException ignored) { }

            // No Add Post while showing content and feeds
            try {
                String fragmentName = getSupportFragmentManager().findFragmentById(R.id.fragment1).getClass().getName();

                // Content and feeds never show add post, even for admins.
                if (viewPager.getVisibility() == View.GONE && fragmentName.contains(ContentandFeedsFragment.class.getName())) {
                    visible = false;
                }
            } catch (NullPointerException ignored) { }

            if(!visible && !WhiteLabelHelper.isWhiteLabel(this)) {
                optionsMenu.findItem(R.id.topbar_addPost).setIcon(R.drawable.empty);
                optionsMenu.findItem(R.id.topbar_addPost).setTitle("");
            } else {
                optionsMenu.findItem(R.id.topbar_addPost).setIcon(R.drawable.ic_action_new);
                optionsMenu.findItem(R.id.topbar_addPost).setTitle(R.string.add_post);
            }
        }
    }
    
    @Override
    public void onSiteSelected(site s) {
        drawerLayout.closeDrawers();

        if (s != null) {
            // Reopens when the site differs or fragment1 is on screen. For example, choosing the
            // current site from a settings screen brings back its pager.
            if (siteId != s.getSiteid() || findViewById(R.id.fragment1).getVisibility() == View.VISIBLE) {
                // Show pagerview
                openSite((int) s.getSiteid());
            }
        }
    }

    /**
     * Records screen 2, switches to the pager, removes currentFragment so that it is rebuilt next
     * time, reloads subpages, and rebuilds every tab starting at tab 0. The back stack is not
     * cleared here; callers pop it when needed.
     */
    private void openSite(int sitid) {
        RebelUserInfo.setLastScreen(2);
        siteId = sitid;
        userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);

        showSitePager(true);
        // Remove fragments that should be recreated when shown again
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }

        // Tell tabs they need refresh!
        pagerAdapter.loadSiteData();
        // getItemPosition returns POSITION_NONE, so every page is recreated for the new site.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);

        // Update tabs, probably notifyDataSetChanges is enough
        tabLayout.setViewPager(viewPager);

        // Only a followed site becomes the last own site and updates the drawer header.
        if (userFollowsSite) {
            // Last own site
            RebelUserInfo.setLastOwnSiteId(sitid);
            sideMenuFragment.updateCurrentSite();
        }
    }

    @Override
    public void OnLoadedSite(int siteId) {
        // Records the site a fragment reports without reloading the pager.
        this.siteId = siteId;
        userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(this.siteId);
    }


    public void onEvent(SubpagesUpdated event) {
        // Site is showing and is loaded (OnLoadSite)
        if (siteId == event.siteid && event.timestamp >= lastUpdateTime) {
            runOnUiThread(new SubpagesUpdatedRunnable(this));
        }
    }

    @Override
    public void onShowAuthorPage(int authorid) {
        // Replace showing fragment with profile
        currentFragment = ProfilePagerFragment.newInstance(authorid);
        // The profile goes on the back stack, so back returns to the previous screen.
        showFragment(currentFragment, true);
    }

    @Override
    public void onShowPost(int position, ArrayList<RebelBlocObject> placesContent, boolean animate, boolean openCount) {
        // Show new fragment on posts
        showFragmentAnimated(ArticlePagerFragment.newInstance(placesContent.get(0).getSite_id(), placesContent, position, openCount), animate, R.anim.long_fade_in, R.anim.long_fade_out);
    }

    @Override
    public void onShowPost(int siteid, long postid) {
        // Uses the default fade and adds the article to the back stack.
        showFragment(ArticlePagerFragment.newInstance(siteid, postid), true);
    }

    @Override
    public void onShowPost(int siteid, long postid, String sitename, String postName) {
        showFragmentAnimated(ArticlePagerFragment.newInstance(siteid, postid, sitename, postName), true, R.anim.long_fade_in, R.anim.long_fade_out);
    }

    @Override
    public void onShowPostAnimated(int position, ArrayList<RebelBlocObject> placesContent, boolean animate, boolean reverse, boolean openCount) {
        // reverse slides the article in from the left and out to the right; otherwise it comes in
        // from the right and leaves to the left.
        showFragmentAnimated(ArticlePagerFragment.newInstance(placesContent.get(0).getSite_id(), placesContent, position, openCount), animate, reverse ? R.anim.slide_in_left : R.anim.slide_in_right, reverse ? R.anim.slide_out_right : R.anim.slide_out_left);
    }

    @Override
    public void onShowDrafts(int draftType) {
        showDrafts(draftType, true);
    }

    @Override
    public void onShowSite(long siteid) {
        // The long id is cast to int.
        openSite((int) siteid);
    }

    @Override
    public void onInviteAction() {
        // Selects the invite item in the drawer so it matches the screen shown.
        sideMenuFragment.selectItem(R.id.lateralInvite);
        openInvite(false);
    }

    /**
     * View Pager Adapter for Site tabs
     */
    private final class SitePagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.TabIconizer {

        // Subpages of current site, beware of the offset with tabs (+1)
        // Tab 1 is home, tab 2+ equals list+1
        private List<sub_page> subPages = new ArrayList<sub_page>();

        /**
         * Loads site data at construction, so the first getCount already reflects the resolved
         * siteId.
         */
        public SitePagerAdapter(FragmentManager fm) {
            super(fm);
            loadSiteData();
        }

        // Force the pager to re-create all its pages when the data changes
        @Override
        public final int getItemPosition(Object object) {
            // Every page counts as changed, so notifyDataSetChanged destroys and recreates all
            // tabs.
            return POSITION_NONE;
        }

        /**
         * Resolves siteId: -1 falls back to the last own site, then to the main site, and if it is
         * still -1 nothing changes. Subpages come from user info when the site is known there.
         * Otherwise the site is fetched by SiteUtils, with all subpages if the site is followed
         * and only public ones if not. The activity's siteId, userFollowsSite and currentSite are
         * written.
         */
        public final void loadSiteData() {
            if (siteId == -1) {
                siteId = RebelUserInfo.getLastOwnSiteId();
            }
            if (siteId == -1 ) {
                siteId = RebelUserInfo.getMainSiteId();
            }

            if (siteId != -1 ) {
                userFollowsSite = RebelUserInfo.getUserRebelSitesIds().contains(siteId);
                // Info about the Site is in the current user info
                currentSite = RebelUserInfo.getSite(siteId);

                // Fetch failures are reported. currentSite may stay null, and the empty subPages
                // list then makes getCount return 0.
                if (currentSite == null){
                    subPages = new ArrayList<sub_page>();
                    if (siteId != -1) {
                        try {
                            currentSite = SiteUtils.getSite(siteId);

                            if(userFollowsSite) {
                                subPages = RebelUserInfo.getSiteSubPages(siteId);
                            } else {
                                ArrayList<sub_page> tmpSubpages = SiteUtils.getSubpages(siteId);
                                subPages = new ArrayList<sub_page>();
                                for (sub_page sub : tmpSubpages) {
                                    if (sub.getIspublic()) {
                                        subPages.add(sub);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Utils.printOrSendException(e);
                        } catch (CachedStringDownload.ConnectionException e) {
                            Utils.printOrSendException(e);
                        }
                    }
                } else {
                    // Sites found in user info use its stored subpages.
                    subPages = RebelUserInfo.getSiteSubPages(siteId);
                }

                // Save last update time, older subpage events are ignored
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        /**
         * Position 0 is the site home; position n maps to subPages[n-1]. Type 2 opens an external
         * link. Type 1 with site_info links to another site through this activity. Other types
         * load a subpage feed. Missing data or JSON errors give an empty Fragment.
         */
        @Override
        public final Fragment getItem(int position) {
            if (position == 0 && currentSite != null) {
                return BootstrapTabFragment.newInstance(-234254, siteId, -1, null);
            } else {
                if (currentSite == null) {
                    return new Fragment();
                }

                Integer type = subPages.get(position - 1).getType();
                String url = subPages.get(position - 1).getUrl();
                // Type 2 is a link tab. A null URL gives an empty Fragment.
                if (type != null && type == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if (url == null) {
                        return new Fragment();
                    } else {
                        intent.setData(Uri.parse(url));

                        // The referrer is a fixed base URL, followed by "/" and the site name when
                        // the name is known.
                        String origin = "https://www.examplesite.example" + (currentSite.getName() != null ? "/" + currentSite.getName() : "");
                        intent.putExtra(Intent.EXTRA_REFERRER, origin);
                        intent.putExtra(Intent.EXTRA_ORIGINATING_URI, origin);
                        // Reset to the first page of the site when coming back
                        resetToFirstPage = true;
                        return new IntentWhenVisibleFragment(intent);
                    }

                } else if (type != null && type == 1) {
                    try {
                        JSONObject json = new JSONObject(subPages.get(position - 1).getOrigjson());

                        if (json.has("site_info")) {
                            JSONObject siteInfo = json.getJSONObject("site_info");
                            // This local siteId shadows the activity's field inside this block; it
                            // is the linked site, not the shown one.
                            int siteId = siteInfo.getInt("id");
                            String sitetitle = siteInfo.getString("title");
                            String sitelogo = siteInfo.getString("logo");
                            // Tab is a link to a site
                            Intent intent = new Intent(hostActivity, RebelSite.class);
                            // The tab's URL is passed as "sitename" and the linked site's id as
                            // "siteid"; onNewIntent and handleIntent read those keys.
                            intent.putExtra("sitename", url);
                            intent.putExtra("sitetitle", sitetitle);
                            intent.putExtra("sitelogo", sitelogo);
                            intent.putExtra("siteid", siteId);
                            return new IntentWhenVisibleFragment(intent);
                        } else return new Fragment();
                    } catch (JSONException e) {
                        Crashlytics.log(e.getMessage());
                    } catch (NullPointerException e) {
                        Crashlytics.log(e.getMessage());
                    }
                } else {
                    // Regular subpages pass their tab position and URL to BootstrapTabFragment.
                    return BootstrapTabFragment.newInstance(-9243556, siteId, position, subPages.get(position - 1).getUrl());
                }
            }
            return new Fragment();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Tab 0 is titled "Home", and the others take their subpage's title.
            return position == 0 ? "Home" : subPages.get(position - 1).getTitle();
        }

        @Override
        public final int getCount() {
            // There is a site and subpages to shown, show pager
            if (subPages.size() == 0) {
                // The tab strip is hidden when a site has no subpages, even though its Home tab
                // still exists.
                setHeaderVisible(false);
            } else {
                setHeaderVisible(true);
            }
            // Home tab plus one tab per subpage
            return currentSite != null ? subPages.size() + 1 : 0;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Fragments that were never added are only destroyed
            if (object != null && !((Fragment) object).isAdded()) {
                try {
                    ((Fragment) object).onDestroy();
                } catch (NullPointerException ne){
                    // Nested fragment FM
                }
            } else {
                // Fragments that were added go through FragmentStatePagerAdapter's normal removal
                // and state saving.
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public final int getTabIconDrawable(int position) {
            // A lock appears only on a non-public subpage of a site the user follows; Home and all
            // other tabs get the empty drawable.
            return position == 0 ? R.drawable.empty :
                    !subPages.get(position - 1).getIspublic() ? userFollowsSite ? R.drawable.lock : R.drawable.empty : R.drawable.empty;
        }

    }
    
    @SuppressLint("ValidFragment")
    public static class UpdateDialog extends DialogFragment {

        // What UpdateCheckListener passes: where the app was installed from, and the latest version.
        boolean installedFromPlayStore;
        String version;

        /**
         * UpdateCheckListener supplies both values when it creates the dialog.
         */
        public UpdateDialog(boolean installedFromPlayStore, String version) {
            this.installedFromPlayStore = installedFromPlayStore;
            this.version = version;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A touch outside the dialog dismisses it.
            getDialog().setCanceledOnTouchOutside(true);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Install and ignore each get a listener holding this fragment. The dialog built here
            // is the one DialogFragment shows.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Always cancellable!
            builder.setTitle( R.string.update_dialog_title)
                    .setMessage( R.string.update_dialog_message)
                    .setPositiveButton( R.string.update_dialog_install, new InstallUpdateListener(this))
                    .setNeutralButton( R.string.update_dialog_ignore , new IgnoreUpdateListener(this));
            return builder.create();
        }
    }

}
