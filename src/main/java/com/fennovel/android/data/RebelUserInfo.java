/*
 * Keeps the signed-in user's state in static fields. Scalar values such as the session id, site
 * ids, user ids and last-used screen, site and sub-page are held in SharedPreferences. Sites,
 * sub-pages and tags are held in a local greenDAO database. Each accessor calls initStorage
 * lazily: preference-only accessors open just the preferences, and DAO accessors also open the
 * database. Server settings come through CoreServices with caching callbacks; storeSettings copies
 * them into user info and site rows and posts a sticky RebelUserSitesUpdated. Sub-pages are built
 * on first read from each site's saved subpages JSON. logoutUser passes a LogoutTask to GCM
 * deregistration, and completeLogout wipes the server session, database, preferences, cookies and
 * caches.
 */
package com.fennovel.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.fennovel.android.MyApp;
import com.fennovel.android.api.core.CoreServices;
import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.api.core.NotificationSettingsResponce;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.api.subpages.SubPagesServices;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.dao.DaoMaster;
import com.fennovel.android.dao.DaoSession;
import com.fennovel.android.dao.siteDao;
import com.fennovel.android.dao.sub_pageDao;
import com.fennovel.android.dao.sub_page_tagDao;
import com.fennovel.android.events.RebelUserSitesUpdated;
import com.fennovel.android.events.UserLoginEvent;
import com.fennovel.android.site;
import com.fennovel.android.sub_page;
import com.fennovel.android.sub_page_tag;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.GCMUtils;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.TweetNativeHelper;
import com.fennovel.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RebelUserInfo {

    /**
     * SCREEN_HOME and SCREEN_SITE are the values setLastScreen stores; SCREEN_HOME is also the
     * default when nothing is stored.
     */
    public static final int SCREEN_HOME = 1;
    /**
     * These three keys name ObjectDiskCacher entries, and completeLogout removes all of them along
     * with the initial river response.
     */
    public static final String SETTINGS_KEY = "user_settings";
    public static final String NOTIFICATION_SETTINGS_KEY = "push_notification_settings";
    public static final String CACHE_STAGES_KEY = "CACHE_STAGES_KEYS";

    public static final int SCREEN_SITE = 2;
    /**
     * These are in-memory copies of preference values. For mainSiteId, userSiteId and userId, a
     * value of 0 or less counts as not loaded, so their getters reread preferences. lastOwnSiteId,
     * lastOwnSubPageId and lastScreen are reread from preferences on every get.
     */
    private static int lastOwnSiteId, lastOwnSubPageId, lastScreen, userSiteId, mainSiteId, userId;
    /**
     * The database handles stay null until initStorage(false) opens the database. Callers
     * null-check the DAO they need before using it.
     */
    private static DaoMaster.DevOpenHelper devOpenHelper = null;
    private static DaoMaster daoMaster = null;
    private static DaoSession daoSession = null;
    private static SQLiteDatabase database = null;
    private static siteDao siteDao = null;
    private static sub_pageDao subPageDao = null;
    private static sub_page_tagDao subPageTagDao = null;
    /**
     * Cached copy of the stored sessionid; null means either not loaded yet or no session saved.
     */
    private static String sessionId = null;
    /**
     * initStorage sets this in either mode, so preference-only accessors only need to test this
     * field.
     */
    private static SharedPreferences preferences = null;
    // Last notification settings handed to a RebelUserInfoNotifier
    private static NotificationSettings notificationSettings = null;

    // Stores the user info and sites taken from freshly loaded settings
    static void storeSettings(Settings settings)
    {
        // If the settings have no user block, the stored user info is left unchanged.
        Settings.User user = settings.user;
        if(user != null)
        {
            UserInfo info = new UserInfo();
            info.setMailchimp_username(user.mailchimpUsername);
            info.setIs_active(user.isActive);
            info.setId(user.id);
            info.setEmail(user.email);
            setUserInfo(info);
        }
        ArrayList<Settings.Site> sites = settings.sites;
        ArrayList<site> newSites = new ArrayList<>();
        if(sites != null)
        {
            Gson gson = Utils.getGson();
            for(Settings.Site siteInfo : sites)
            {
                site newSite = new site();
                newSite.setName(siteInfo.name);
                newSite.setDisplay_logo(siteInfo.displayLogo);
                newSite.setTitle(siteInfo.title);
                newSite.setSiteid(siteInfo.id);
                newSite.setAbout_html(siteInfo.aboutHtml);
                newSite.setUser_facebook_name(siteInfo.userFacebookName);
                newSite.setUser_twitter_name(siteInfo.userTwitterName);
                newSite.setOrigjson(gson.toJson(siteInfo));
                newSite.setSubpages_json(gson.toJson(siteInfo.subpages));
                newSites.add(newSite);
            }
            // The first site in the server list becomes the main site. An empty or missing list
            // leaves the main site id and the stored sites untouched.
            if(newSites.size() > 0)
            {
                setMainSiteId(newSites.get(0).getSiteid());
                setUserSites(newSites);
            }
        }
        // The sticky event is posted even when nothing changed, so subscribers registering later
        // still receive it. setUserSites may already have posted one.
        if(settings.userSite != null)
            setUserSiteId(settings.userSite.id);
        EventBus.getDefault().postSticky(new RebelUserSitesUpdated(true));
    }

    /**
     * With onlyPreferences true, only the preferences file is loaded. With false, it also opens
     * the database, creates a session and obtains the three DAOs. Every call builds new objects
     * and replaces any held before.
     */
    private static void initStorage(boolean onlyPreferences)
    {
        preferences = MyApp.getApp().getSharedPreferences("com.fennovel.android",Context.MODE_PRIVATE);
        if(!onlyPreferences)
        {
            devOpenHelper = new DaoMaster.DevOpenHelper(MyApp.getApp(), "fennovel_db", null);
            database = devOpenHelper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            siteDao = daoSession.getSiteDao();
            subPageDao = daoSession.getSub_pageDao();
            subPageTagDao = daoSession.getSub_page_tagDao();

        }
    }


    public static void setSessionId(String newId)
    {
        // Register the device for GCM when a session is set while not logged in yet
        boolean register = !isUserLogged();

        // This method opens the full storage, not only the preferences.
        if(preferences==null)
            RebelUserInfo.initStorage(false);

        // The field and the preference are updated together, so getSessionId sees the new value
        // immediately.
        sessionId = newId;
        preferences.edit().putString("sessionid", newId).apply();
        // Only now, so the registration goes to the server with the new session's cookie
        if (register)
            GCMUtils.registerDeviceForGCM();
        // Listeners receive the state after the change: true for any non-null newId, false when
        // newId is null.
        EventBus.getDefault().post(new UserLoginEvent(isUserLogged()));

    }

    /**
     * Returns the cached id, loading it from preferences while it is null. It stays null when
     * nothing was saved, which isUserLogged reads as logged out.
     */
    public static String getSessionId()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);

        if(sessionId == null)
        {
            sessionId = preferences.getString("sessionid", null);
        }
        return sessionId;
    }





    /**
     * Returns every stored site row in query order, opening the database on first use.
     */
    public static List<site> getUserSites()
    {
        if(siteDao == null)
            RebelUserInfo.initStorage(false);
        return siteDao.queryBuilder().list();

    }

    /**
     * siteKey is the server site id (the Siteid column), but sub-pages are linked to the site's
     * local row id. If no sub-pages are stored yet, they are rebuilt from the site's saved
     * subpages JSON and queried again. An unknown site gives an empty list.
     */
    public static List<sub_page> getSiteSubPages(int siteKey)
    {
        if(subPageDao==null)
            initStorage(false);

        site site = getSite(siteKey);

        if(site == null){
            return new ArrayList<>();
        }

        List<sub_page> res =  subPageDao.queryBuilder().where(sub_pageDao.Properties.SiteId.eq(site.getId())).list();

        // Example: for a site whose JSON lists two sub-pages, the first call finds zero rows,
        // rebuilds and returns both; later calls read the stored rows directly.
        boolean fix = res == null || res.size() == 0;
        if(fix) {
            refreshUserSubPages(site);
            res = subPageDao.queryBuilder().where(sub_pageDao.Properties.SiteId.eq(site.getId())).list();
        }
        if(res == null)
            res = new ArrayList<>();
        return res;
    }
    /**
     * Parses the site's stored subpages JSON and writes each entry, with its tags, through
     * addOrReplaceSubPage. Every key read below must be present with the right type, or a
     * JSONException is thrown.
     */
    public static void refreshUserSubPages(site site)
    {
        ArrayList<sub_page> res = new ArrayList<>();
        try
        {
            final JSONArray subArr = new JSONArray(site.getSubpages_json());
            for(int a =0; a < subArr.length(); ++a) {
                final JSONObject sub = subArr.getJSONObject(a);
                sub_page page = new sub_page();
                page.setStatus(sub.getInt("status"));
                page.setSubpageid(sub.getInt("id"));
                page.setIspublic(sub.getBoolean("isPublic"));
                page.setTitle(sub.getString("title"));
                page.setUrl(sub.getString("url"));
                page.setAbout_html(sub.getString("about_html"));
                page.setSiteid(sub.getInt("site_id"));
                page.setOrder(sub.getInt("order"));
                page.setType(sub.getInt("type"));
                // Links the page to the site's local row id, while site_id above keeps the server
                // id.
                page.setSiteId(site.getId());
                page.setOrigjson(sub.toString());
                RebelUserInfo.addOrReplaceSubPage(page,
                        MyApp.GSON().fromJson(sub.getJSONArray("tags").toString(), String[].class));

                res.add(page);
            }
        }
        catch(JSONException | NullPointerException e)
        {
            // Parsing stops at the first failing entry, and pages written before it stay stored.
            Crashlytics.log(e.getMessage());
        }
    }



    /**
     * Looks up a site by server site id and returns null when no row matches; getSiteSubPages
     * relies on that null.
     */
    public static site getSite(int siteId)
    {
        if(siteDao==null)
            RebelUserInfo.initStorage(false);

        return siteDao.queryBuilder().where(com.fennovel.android.dao.siteDao.Properties.Siteid.eq(siteId)).unique();
    }

    /**
     * Same lookup, by site name instead of server id.
     */
    public static site getSite(String name)
    {
        if(siteDao==null)
            RebelUserInfo.initStorage(false);

        return siteDao.queryBuilder().where(com.fennovel.android.dao.siteDao.Properties.Name.eq(name)).unique();
    }

    /**
     * Collects the server site ids of all stored sites, in query order.
     */
    public static ArrayList<Integer> getUserRebelSitesIds() {
        ArrayList<Integer> rebelSiteIds = new ArrayList<>();
        List<site> rebelSites = getUserSites();
        for (int index = 0; index < rebelSites.size(); index++) {
            rebelSiteIds.add(rebelSites.get(index).getSiteid());
        }
        return rebelSiteIds;
    }

    /**
     * Fetches the settings again from the server, with a UserSettingsCallback as the final
     * receiver.
     */
    public static void refreshUserSites(Context context) {
        refreshSettings(context, new UserSettingsCallback());
    }

    /**
     * Each site is written with insertOrReplace, so rows with the same key are overwritten. Stored
     * sites missing from userSites are deleted, and RebelUserSitesUpdated is posted, only when the
     * number of sites changed. Example: with 3 stored and 2 new, the one stored site not contained
     * in the new list is deleted.
     */
    public static void setUserSites(ArrayList<site> userSites)
    {
        // The old sites are read before the inserts so the comparison uses the old rows. This call
        // also opens the database that siteDao needs below.
        List<site> oldSites = getUserSites();
        for(int x=0; x< userSites.size(); ++x)
        {
            siteDao.insertOrReplace(userSites.get(x));
        }
        if(oldSites.size() != userSites.size())
        {
            for(int x =0; x<oldSites.size(); ++x)
            {
                if(! userSites.contains(oldSites.get(x))) {
                    siteDao.delete(oldSites.get(x));
                }
            }
            EventBus.getDefault().postSticky(new RebelUserSitesUpdated(true));
        }
    }
    /**
     * Logout starts with GCM deregistration, which receives a LogoutTask built from context and
     * listener.
     */
    public static void logoutUser(final Context context, final LogoutListener listener) {
        GCMUtils.deRegisterDeviceFromGCM(new LogoutTask(context, listener));
    }

    /**
     * Tells the server to log out without waiting for the reply, then wipes local state, then
     * notifies listener.
     */
    public static void completeLogout(Context context, final LogoutListener listener) {
        RestAdapter client = FennoVelRequestUtils.getRestAdapter(context);
        CoreServices services = client.create(CoreServices.class);
        services.logout(new LogoutLogCallback());

        if(siteDao == null)
            initStorage(false);
        // Deletes every site row in bulk. daoSession.clear() then drops the session's cached
        // entities, which a delete without detaching leaves in place.
        siteDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.clear();
        sessionId = null;
        // These setters write 0 to preferences, but the clear() below removes those keys too.
        // Afterwards getMainSiteId, getUserSiteId and getUserId read the -1 default.
        setMainSiteId(0);
        setUserSiteId(0);
        setUserId(0);
        LoginManager.getInstance().logOut();
        SharedPreferences.Editor prefs =  preferences.edit();
        prefs.remove("siteid");
        prefs.remove("userid");
        prefs.remove("sessionid");
        prefs.remove("twitter_access_token2");
        prefs.remove("twitter_access_token_secret2");
        // clear() empties the whole preferences file, so user info, the last screen and the last
        // own site and sub-page are reset too.
        prefs.clear();
        prefs.apply();

        TweetNativeHelper.logout();
        CookieSyncManager.createInstance(MyApp.getApp());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CachedStringDownload.clearCache();
        MyApp.clearCache();

        ObjectDiskCacher.removeObject(SETTINGS_KEY);
        ObjectDiskCacher.removeObject(NOTIFICATION_SETTINGS_KEY);
        ObjectDiskCacher.removeObject(CACHE_STAGES_KEY);
        ObjectDiskCacher.removeObject("river_response_initial");

        // listener may be null, in which case nobody is notified.
        if (listener != null)
            listener.onLogoutCompleted();
    }





    /**
     * Reads the stored last own site and falls back to getMainSiteId when none was saved; that
     * fallback can itself be -1.
     */
    public static int getLastOwnSiteId()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        lastOwnSiteId = preferences.getInt("lastownsiteid", -1);
        if(lastOwnSiteId == -1)
        {
            lastOwnSiteId = getMainSiteId();
        }

        return lastOwnSiteId;
    }

    public static void setLastScreen(int val)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("lastusedscreen", val);
        editor.apply();
        lastScreen = val;
    }

    public static int getLastScreen()
    {
        // White-label builds always start on the home screen, whatever was stored.
        if(WhiteLabelHelper.isWhiteLabel(MyApp.getApp()))
            return RebelUserInfo.SCREEN_HOME;

        if(preferences==null)
            RebelUserInfo.initStorage(true);
        lastScreen = preferences.getInt("lastusedscreen", -1);
        if(lastScreen == -1)
            lastScreen = RebelUserInfo.SCREEN_HOME;

        return lastScreen;
    }

    /**
     * Returns -1 when no sub-page was saved; unlike the site, there is no fallback.
     */
    public static int getLastOwnSubPage()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        lastOwnSubPageId = preferences.getInt("lastownsubpageid", -1);

        return lastOwnSubPageId;
    }

    public static void setLastOwnSiteId(int id)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("lastownsiteid", id);
        editor.apply();
        lastOwnSiteId = id;
    }

    /**
     * Only the preference is written, because getLastOwnSubPage rereads it on every call.
     */
    public static void setLastOwnSubPage(int id)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("lastownsubpageid", id);
        editor.apply();
    }

    /**
     * Returns the field when it is positive, otherwise the stored siteid, or -1 when none is
     * stored.
     */
    public static int getMainSiteId()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        if(mainSiteId<=0)
            mainSiteId = preferences.getInt("siteid",-1);

        return mainSiteId;
    }

    public static void setMainSiteId(int id)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("siteid", id);
        editor.apply();
        mainSiteId = id;
        // getLastOwnSiteId falls back to the main site id just set. So this condition holds only
        // when no last own site is stored and id itself is -1.
        if(getLastOwnSiteId() == -1)
            setLastOwnSiteId(id);
    }

    public static int getUserSiteId()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        if(userSiteId <=0)
            userSiteId = preferences.getInt("usersiteid",-1);

        return userSiteId;
    }

    public static void setUserSiteId(int id)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("usersiteid", id);
        editor.apply();
        userSiteId = id;
        // The fallback inside getLastOwnSiteId is the main site id, not this one, so this
        // condition depends on the main site's state.
        if(getLastOwnSiteId() == -1)
            setLastOwnSiteId(id);
    }

    /**
     * Rebuilt from preferences on every call. Absent values give an empty username and email,
     * inactive, and id -1.
     */
    public static UserInfo getUserInfo()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        UserInfo info = new UserInfo();
        info.setMailchimp_username(preferences.getString("mailchimp_username",""));
        info.setIs_active(preferences.getBoolean("is_active",false));
        info.setId(preferences.getInt("id", -1));
        info.setEmail(preferences.getString("email",""));
        return info;
    }

    /**
     * Writes only these four fields. The id stored here is separate from the userid key that
     * getUserId reads.
     */
    public static void setUserInfo(UserInfo info)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putString("mailchimp_username", info.getMailchimp_username());
        editor.putBoolean("is_active",info.isIs_active());
        editor.putInt("id", info.getId());
        editor.putString("email", info.getEmail());
        editor.apply();
    }

    /**
     * Returns the field when it is positive; otherwise reads the userid key, with -1 when absent.
     */
    public static int getUserId()
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        if(userId<=0)
            userId = preferences.getInt("userid", -1);

        return userId;
    }

    public static void setUserId(int id)
    {
        if(preferences==null)
            RebelUserInfo.initStorage(true);
        SharedPreferences.Editor editor =  preferences.edit();
        editor.putInt("userid", id);
        editor.apply();
        userId = id;
    }

    /**
     * Asks the server whether the stored session is valid, with a cache age of 0. The download
     * repeats while it returns null or empty, at most five times. The method returns false only
     * when the reply parses and session_valid is false; JSON, connection and auth exceptions all
     * end in true.
     */
    public static boolean checkSession()
    {
        String res = null;
        int retries = 0;

        try
        {
            while (res == null || res.equals("")) {
                res = CachedStringDownload.getStringFromUrl("https://www.publisher.example/core/feeds/check_session", "jsoncaches", (long) (0), true, getSessionId());
                ++retries;
                if(retries > 4)
                    break;
            }

            JSONObject jarr = new JSONObject(res);
            if(!jarr.getBoolean("session_valid"))
                return false;
        }
        catch(JSONException | CachedStringDownload.ConnectionException | CachedStringDownload.AuthException e)
        {
        }
        return true;
    }

    /**
     * Scans the site's sub-pages linearly by server sub-page id, which may trigger the rebuild in
     * getSiteSubPages. Returns null when none matches.
     */
    public static sub_page getSubPage(int siteid, int subpageid)
    {
        List<sub_page> pages = getSiteSubPages(siteid);
        for(int x=0;x<pages.size(); ++x)
        {
            if(pages.get(x).getSubpageid() == subpageid)
                return pages.get(x);
        }
        return null;
    }

    /**
     * The page is inserted first so that it has a row key, which each tag row stores as its
     * relation. An empty tags array adds no tags.
     */
    public static void addOrReplaceSubPage(sub_page page, String[] tags)
    {
        subPageDao.insertOrReplace(page);
        if(subPageTagDao == null)
            initStorage(false);

        for (String tag : tags) {
            sub_page_tag t = new sub_page_tag();
            t.setTitle(tag);
            t.setSubpagetag_relation(page.getId());
            subPageTagDao.insertOrReplace(t);
        }
    }

    /**
     * Stores the page alone and leaves its tag rows as they are.
     */
    public static void addOrReplaceSubPage(sub_page page)
    {
        subPageDao.insertOrReplace(page);
    }

    /**
     * Runs UserSettingsLoader on a new thread but blocks the caller until it finishes, so the call
     * is effectively synchronous. Returns null when the wait is interrupted or the loader throws.
     */
    public static Settings getCachedSettings(Context context) {
        FutureTask<Settings> task = new FutureTask<>(new UserSettingsLoader(context));
        Thread thread = new Thread(task);
        thread.start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }
        return null;
    }

    /**
     * Same blocking pattern, using NotificationSettingsLoader.
     */
    public static NotificationSettings getCachedNotificationSettings(Context context) {
        FutureTask<NotificationSettings> task = new FutureTask<>(new NotificationSettingsLoader(context));
        Thread thread = new Thread(task);
        thread.start();
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the permissions of the cached site whose id equals siteId. Returns null when no
     * settings are cached or the site is not listed.
     */
    public static Settings.Permissions getCachedPermissions(Context context, int siteId) {

        Settings cachedSettings = getCachedSettings(context);
        if(cachedSettings != null && cachedSettings.sites != null) {
            for (Settings.Site site : cachedSettings.sites) {
                if (site.id == siteId)
                    return site.permissions;
            }
        }
        return null;
    }

    /**
     * Sends an empty string when there is no session. The reply passes through a
     * UserSettingsCacheCallback that wraps callback.
     */
    public static void refreshSettings(Context context, Callback<Settings> callback) {
        RestAdapter client = FennoVelRequestUtils.getRestAdapter(context);
        CoreServices services = client.create(CoreServices.class);
        services.getSettings(getSessionId() != null ? getSessionId() : "", new UserSettingsCacheCallback(context, callback));
    }

    /**
     * Issues the same getSettings call as refreshSettings; only the wrapping
     * NotificationSettingsCacheCallback differs.
     */
    public static void refreshNotificationSettings(Context context, Callback<NotificationSettings> callback) {
        RestAdapter client = FennoVelRequestUtils.getRestAdapter(context);
        CoreServices services = client.create(CoreServices.class);
        services.getSettings(getSessionId() != null ? getSessionId() : "", new NotificationSettingsCacheCallback(context, callback));
    }

    /**
     * Saves on a new thread and returns at once. It does not change the static
     * notificationSettings read by the getters, because the parameter shadows it.
     */
    public static void storeNotificationSettings(Context context, NotificationSettings notificationSettings) {
        Thread thread = new Thread(new NotificationSettingsSaveTask(notificationSettings, context));
        thread.start();
    }

    /**
     * key names the setting, and enabled chooses between the true and false endpoints, whose
     * replies get no further handling. Full request logging is switched on for this adapter.
     */
    public static void saveNotificationSettings(Context context, String key, Boolean enabled) {
        RestAdapter client = FennoVelRequestUtils.getRestAdapter(context);
        client.setLogLevel(RestAdapter.LogLevel.FULL);
        CoreServices services = client.create(CoreServices.class);
        NotificationSettingsResponce data = new NotificationSettingsResponce();
        data.setPushNotificationSetting(key);
        if (enabled)
            services.setNotificationSettingsKeyTRUE(data, new IgnoringCallback());
        else
            services.setNotificationSettingsKeyFalse(data, new NoOpCallback());
    }

    /**
     * Only checks that a session id is stored; checkSession is what asks the server whether it is
     * still valid.
     */
    public static boolean isUserLogged() {
        return getSessionId() != null;
    }

    /**
     * Tries the cached stage list first, loaded by StagesKeysLoader on a new thread and awaited. A
     * non-empty result goes to callback.success with a null Response, and no request is made.
     * Otherwise the server is asked and the reply passes through StagesKeysCacheCallback.
     */
    public static void getStages(final Context context, final int siteId, final Callback<List<SubPageVO>> callback) {
        RestAdapter client = FennoVelRequestUtils.getRestAdapter(context);
        final SubPagesServices services = client.create(SubPagesServices.class);
        FutureTask<List<SubPageVO>> task = new FutureTask<>(new StagesKeysLoader(context));
        Thread thread = new Thread(task);
        thread.start();
        List<SubPageVO> result = null;
        try {
            result = task.get();
        } catch (InterruptedException | ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }
        if (!Utils.isEmpty(result)) {
            if (callback != null)
                callback.success(result, null);
        }
        else
            services.getStages(siteId, new StagesKeysCacheCallback(context, callback));
    }

    /**
     * completeLogout calls this once local state has been wiped.
     */
    public interface LogoutListener {
        void onLogoutCompleted();
    }

    /**
     * Callback for refreshNotificationSettings: keeps the fetched settings for the
     * getNotificationEnable... getters, then calls completed(). A failed fetch is not reported.
     */
    public static abstract class RebelUserInfoNotifier implements Callback<NotificationSettings> {
        public abstract void completed();

        @Override
        public void success(NotificationSettings settings, Response response) {
            // This is shared static state, so the latest success from any notifier replaces the
            // previous settings.
            notificationSettings = settings;
            completed();
        }

        /**
         * A failed fetch leaves the previously kept settings in place.
         */
        @Override
        public void failure(RetrofitError error) {
        }
    }

    // The last fetched settings, or the defaults when none were fetched
    private static NotificationSettings currentNotificationSettings() {
        // Returns a fresh default object on every call while nothing has been fetched.
        return notificationSettings != null ? notificationSettings : new NotificationSettings();
    }

    /**
     * Each of these getters maps a null flag to false through Boolean.TRUE.equals, so only an
     * explicit true counts as enabled.
     */
    public static boolean getNotificationEnablePushNotificationTrendingPost() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_trending_post);
    }

    public static boolean getNotificationEnablePushNotificationNewComment() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_new_comment);
    }

    public static boolean getNotificationEnablePushNotificationLikesOnPost() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_likes_on_post);
    }

    public static boolean getNotificationEnablePushNotificationPostPublished() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_post_published);
    }

    public static boolean getNotificationEnablePushNotificationUserFollows() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_user_follows);
    }

    public static boolean getNotificationEnablePushNotificationFollowsAnotherUser() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_follows_another_user);
    }

    public static boolean getNotificationEnablePushNotificationFeaturedPost() {
        return Boolean.TRUE.equals(currentNotificationSettings().push_notification_featured_post);
    }
}
