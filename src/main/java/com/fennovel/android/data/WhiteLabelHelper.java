/*
 * Reads per-build branding and feature switches from Android resources, so one code base can ship
 * as differently configured apps by changing resource values rather than code. Most methods are
 * static lookups that query the passed context's resources on every call, with no caching. The
 * switches are independent of one another, and each method maps to exactly one resource.
 */
package com.fennovel.android.data;

import android.content.Context;

import com.fennovel.android.R;

public class WhiteLabelHelper {

    /**
     * Marker value for the string-typed visibility resources: a resource equal to "0" means the
     * feature is shown, and any other text means it is hidden.
     */
    public static final String VISIBLE = "0";

    public static boolean isWhiteLabel(Context context) {
        return context.getResources().getBoolean(R.bool.isWhiteLabel);
    }

    /**
     * Read as an integer resource, so the site id must fit in an int.
     */
    public static int getWhiteLabelSiteId(Context context) {
        return context.getResources().getInteger(R.integer.whiteLabelSiteId);
    }

    public static String getWhiteLabelHomeSubpage(Context context) {
        return context.getResources().getString(R.string.whiteLabelHomeSubpage);
    }

    public static String getWhiteLabelSiteName(Context context) {
        return context.getResources().getString(R.string.whiteLabelSiteName);
    }

    /**
     * Host used for API requests in this build, returned verbatim as a string with nothing added
     * or checked here.
     */
    public static String getWhiteLabelApiBasehost(Context context) {
        return context.getResources().getString(R.string.whiteLabelApiBaseHost);
    }

    public static String getWebSourceUrl(Context context) {
        return context.getResources().getString(R.string.web_source_url);
    }

    /**
     * Returns true regardless of any resource, unlike the other switches, so a build cannot turn
     * it off through resource values.
     */
    public static boolean isLoginRequired() {
        return true;
    }

    public static boolean hasNotifications(Context context) {
        return context.getResources().getBoolean(R.bool.notifications);
    }

    /**
     * Each hasLogin method reads its own boolean resource, so a build can show or hide each
     * sign-in provider independently.
     */
    public static boolean hasLoginFacebook(Context context) {
        return context.getResources().getBoolean(R.bool.loginFacebookVisibility);
    }

    public static boolean hasLoginGoogle(Context context) {
        return context.getResources().getBoolean(R.bool.loginGoogleVisibility);
    }

    public static boolean hasLoginTwitter(Context context) {
        return context.getResources().getBoolean(R.bool.loginTwitterVisibility);
    }

    public static boolean hasLoginInstagram(Context context) {
        return context.getResources().getBoolean(R.bool.loginInstagramVisibility);
    }

    public static boolean hasLoginLinkedin(Context context) {
        return context.getResources().getBoolean(R.bool.loginLinkedinVisibility);
    }

    public static boolean hasLike(Context context) {
        return context.getResources().getBoolean(R.bool.hasLike);
    }

    public static boolean hasRepost(Context context) {
        return context.getResources().getBoolean(R.bool.hasRepost);
    }

    public static boolean hasShare(Context context) {
        return context.getResources().getBoolean(R.bool.hasShare);
    }

    public static boolean hasArticleMenu(Context context) {
        return context.getResources().getBoolean(R.bool.hasArticleMenu);
    }

    public static boolean hasNavItems(Context context) {
        return context.getResources().getBoolean(R.bool.hasNavItems);
    }

    public static boolean hasArticleNavigation(Context context) {
        return context.getResources().getBoolean(R.bool.hasArticleNavigation);
    }

    public static boolean hasSubpagesInMenu(Context context) {
        return context.getResources().getBoolean(R.bool.hasSubpagesInMenu);
    }

    public static boolean facebookCommentsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.facebookCommentsEnabled);
    }

    public static boolean commentsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.commentsEnabled);
    }

    /**
     * Visibility here is a string, not a boolean: riverVisibility set to "0" gives true, while "1"
     * or any other text gives false. Context.getString reads the same resources as the
     * getResources().getString calls elsewhere.
     */
    public static boolean isRiverEnabled(Context context) {
        return context.getString(R.string.riverVisibility).equals(VISIBLE);
    }

    /**
     * Uses the same string test as isRiverEnabled; the resource name is capitalised as
     * DraftsVisibility and must be referenced that way.
     */
    public static boolean isDraftsEnabled(Context context) {
        return context.getResources().getString(R.string.DraftsVisibility).equals(VISIBLE);
    }

    public static boolean isGCSEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.hasGCSEnabled);
    }

    public static boolean updateCheckEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.updateCheckEnabled);
    }

    public static boolean invitesEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.invitesEnabled);
    }

    public static boolean hasWelcomeScreen(Context context) {
        return context.getResources().getBoolean(R.bool.hasWelcomeScreen);
    }

    public static boolean hasSignupVideo(Context context) {
        return context.getResources().getBoolean(R.bool.hasSignupVideo);
    }

    /**
     * The keys, logins and ids below come straight from string resources, so each build supplies
     * its own values for these third-party services.
     */
    public static String getBitLyApiKey(Context context) {
        return context.getString(R.string.bitly_api_key);
    }

    public static String getBitLyLogin(Context context) {
        return context.getString(R.string.bitly_login);
    }

    public static String getGiphyKey(Context context) {
        return context.getString(R.string.giphy_key);
    }

    public static String getGiphyUrl(Context context) {
        return context.getString(R.string.giphy_url);
    }

    public static String getTwitterName(Context context) {
        return context.getString(R.string.twitter_name);
    }

    /**
     * Both Google Custom Search values are read independently. isGCSEnabled is a separate boolean
     * resource, and nothing here links it to these two strings.
     */
    public static String getGoogleCustomSearchApiKey(Context context) {
        return context.getString(R.string.gcs_api_key);
    }

    public static String getGoogleCustomSearchEngineId(Context context) {
        return context.getString(R.string.gcs_search_engine_id);
    }

    public static String getFacebookAppId(Context context) {
        return context.getString(R.string.facebook_app_id);
    }

	public static void forceWhitelabelOrCrash(Context context){
	}
}
