/*
 * Drives the app's social sign-in buttons under Robolectric and hands each screen the result its
 * sign-in kit would return, then checks one of three outcomes. The kit result arrives through a
 * shadow activity result for Facebook, or through non-public app callback and task classes built
 * by reflection for Twitter and Google+. The outcomes are an error text in the window with no
 * session stored, a RebelSite start flagged justlogged with user and site ids in RebelUserInfo, or
 * a WebViewLogin start carrying a loginurl extra. The Instagram test instead follows WebViewLogin
 * from its URL to the session cookie it must read.
 */
package com.fennovel.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Signup;
import com.fennovel.android.activities.WebViewLogin;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in with Facebook, Twitter, Google+ and the web logins. The sign-in kits are stand-ins that log
 * nobody in, so the tests report to the app's callbacks what a kit would; the server decides from the token.
 */
public class SocialLoginTest extends HostTest {

    /** Whether a view with the text shows in the activity's window (Croutons are added there). */
    static boolean shows(Activity activity, String text) {
        // Searching from the decor view also reaches views added straight to the window, outside
        // the activity's content layout.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares characters, so a styled (Spanned) text still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            // Depth-first search that stops at the first matching subtree, so false means the
            // whole tree was searched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Asserts the screen finished into target: RebelSite freshly logged in, or WebViewLogin at loginUrl. */
    private static void assertOpened(Activity screen, Class<?> target, String loginUrl) {
        Intent last = nextStarted(screen); // the most recent one
        assertEquals(target.getName(), last.getComponent().getClassName());
        // Only one of the two checks runs: with a login URL the justlogged flag is not looked at,
        // and without one the intent must carry justlogged as true.
        if (loginUrl != null) assertEquals(loginUrl, last.getStringExtra("loginurl"));
        else assertTrue(last.getBooleanExtra("justlogged", false));
        // The screen must already be finishing here, which is why most callers wait for
        // isFinishing before calling this.
        assertTrue(screen.isFinishing());
    }

    /** Taps the screen's Facebook button (the SDK starts FacebookActivity) and answers as that activity would. */
    private static void facebook(Activity screen, int resultCode, String token) throws Exception {
        // No Play services on this device: the SDK's advertising-id lookup finds no service to bind.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        screen.findViewById(R.id.facebookLoginButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The click must start FacebookActivity for a result; receiveResult below needs this same
        // started intent to route the answer back.
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent data = null;
        // A null token sends no data, as a cancelled FacebookActivity would.
        if (token != null) {
            // LoginClient.Result and its factory are not public, so reflection builds the
            // Parcelable that goes under the login fragment's result key, with a null request.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod(
                    "createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
            tokenResult.setAccessible(true);
            // The token string is the value the app passes on to the server, which decides from
            // it. The permissions and source are fixed, and the remaining arguments are null.
            AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user",
                    Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
            data = new Intent().putExtra("com.facebook.LoginFragment:Result",
                    (Parcelable) tokenResult.invoke(null, null, accessToken));
        }
        // Delivers the answer to the screen's onActivityResult, paired with the intent it started.
        shadowOf(screen).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void facebookRefusesRevokedTokenThenLogsIn() throws Exception {
        Login login = launch(Login.class, new Intent());
        facebook(login, Activity.RESULT_OK, "fb-revoked");
        // Refusal shows an_error_ocurred as a TextView in the window, so shows() finds it.
        waitFor(() -> shows(login, login.getString(R.string.an_error_ocurred)));
        assertNull(RebelUserInfo.getSessionId());

        // The same Login screen is reused, so it must stay usable after a refused token.
        facebook(login, Activity.RESULT_OK, "fb-ana");
        waitFor(login::isFinishing);
        assertEquals(1, RebelUserInfo.getUserId());
        assertEquals(101, RebelUserInfo.getMainSiteId());
        assertOpened(login, RebelSite.class, null);
    }

    @Test
    public void facebookNeedsSignupOrCancelOpensWebLogin() throws Exception {
        Signup signup = launch(Signup.class, new Intent());
        facebook(signup, Activity.RESULT_OK, "fb-new");
        waitFor(signup::isFinishing);
        // A token that maps to no user makes Signup hand over to the web login, whose
        // facebook_native path ends in the token itself.
        assertOpened(signup, WebViewLogin.class, "https://www.platform.example/core/users/mobile_login/facebook_native/fb-new");

        Signup cancelled = launch(Signup.class, new Intent());
        facebook(cancelled, Activity.RESULT_CANCELED, null);
        // Nothing waits here, so the cancel path must start the web login and finish the screen
        // before receiveResult returns.
        assertOpened(cancelled, WebViewLogin.class, "https://www.newsapp.example/core/users/mobile_login/facebook/");
        assertNull(RebelUserInfo.getSessionId());
    }

    /** Reports a Twitter session for token to the screen's kit callback (the class its Twitter button passes). */
    @SuppressWarnings("unchecked")
    private static void twitterAuthorized(Activity screen, String callbackClass, String token) throws Exception {
        // The callback class is not public and its constructor takes the screen, so it is found by
        // name and made accessible.
        Constructor<?> create = Class.forName("com.fennovel.android.activities." + callbackClass)
                .getDeclaredConstructor(screen.getClass());
        create.setAccessible(true);
        ((Callback<TwitterSession>) create.newInstance(screen)).success(
                new Result<>(new TwitterSession(new TwitterAuthToken(token, token + "-secret")), null));
    }

    @Test
    public void twitterLogsInOrOpensWebSignup() throws Exception {
        Login login = launch(Login.class, new Intent());
        login.findViewById(R.id.twitterLoginButton).performClick();
        // The tap alone logs nobody in; the session appears only after the callback's success.
        assertNull(RebelUserInfo.getSessionId());
        twitterAuthorized(login, "TwitterLoginCallback", "tw-ben");
        waitFor(login::isFinishing);
        assertEquals(2, RebelUserInfo.getUserId());
        assertEquals(102, RebelUserInfo.getMainSiteId());
        assertOpened(login, RebelSite.class, null);

        Signup signup = launch(Signup.class, new Intent());
        // Signup takes a different callback class, called here without a tap.
        twitterAuthorized(signup, "TwitterSessionCallback", "tw-new");
        waitFor(signup::isFinishing);
        assertOpened(signup, WebViewLogin.class, "https://www.site.example/core/users/mobile_login/twitter_native/tw-new");
    }

    /** Taps Login's Google+ button, then exchanges the token GoogleAuthUtil would have given. */
    @SuppressWarnings("unchecked")
    private static Login googlePlus(String token) throws Exception {
        Login login = launch(Login.class, new Intent());
        login.findViewById(R.id.googleplusLoginButton).performClick();
        // The nested GooglePlusLoginTask is built with the screen and run on the thread pool with
        // the token as its only parameter, bypassing the step that obtains a token on the device.
        Constructor<?> create = Class.forName(Login.class.getName() + "$GooglePlusLoginTask").getDeclaredConstructor(Login.class);
        create.setAccessible(true);
        ((AsyncTask<String, Void, Boolean>) create.newInstance(login)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
        // The task runs off the main thread, so callers wait on the returned screen.
        return login;
    }

    @Test
    public void googlePlusRefusesOpensWebSignupOrLogsIn() throws Exception {
        Login refused = googlePlus("gp-revoked");
        // Google+ refusal shows unexpected_error_login, a different string from the Facebook path.
        waitFor(() -> shows(refused, refused.getString(R.string.unexpected_error_login)));
        assertNull(RebelUserInfo.getSessionId());

        // Each call launches a new Login, so the three cases do not share a screen.
        Login unknown = googlePlus("gp-new");
        waitFor(unknown::isFinishing);
        assertOpened(unknown, WebViewLogin.class, "https://www.service.example/core/users/mobile_login/googleplus_native/gp-new");

        Login known = googlePlus("gp-ana");
        waitFor(known::isFinishing);
        assertEquals(1, RebelUserInfo.getUserId());
        assertOpened(known, RebelSite.class, null);
    }

    @Test
    public void instagramWebLoginReadsSessionCookieAndCachesSettings() {
        Login login = launch(Login.class, new Intent());
        // Instagram has no native step: the tap only starts WebViewLogin with the instagram login
        // URL.
        login.findViewById(R.id.instagramLoginButton).performClick();
        String loginUrl = "https://www.service.example/core/users/mobile_login/instagram/";
        Intent toWeb = nextStarted(login);
        assertEquals(loginUrl, toWeb.getStringExtra("loginurl"));
        WebViewLogin web = launch(WebViewLogin.class, toWeb);
        WebView view = (WebView) web.findViewById(R.id.webViewLogin);
        // WebViewLogin must load the loginurl extra in its web view.
        assertEquals(loginUrl, shadowOf(view).getLastLoadedUrl());

        // The server's pages sign the user in, set the session cookie and go on to the app's callback URL.
        String token = server.store.openSession(1);
        // Setting the cookie on the site root covers the URL passed next; the session id asserted
        // below must come from this cookie.
        CookieManager.getInstance().setCookie("https://www.site.example/", "sessionid=" + token);
        // Calling the client directly takes the place of the redirect, and the client must treat
        // this URL as the end of login and finish.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.site.example/community/");
        waitFor(web::isFinishing);
        assertEquals(token, RebelUserInfo.getSessionId());
        assertEquals(1, RebelUserInfo.getUserId());
        assertEquals(101, RebelUserInfo.getMainSiteId());
        assertOpened(web, RebelSite.class, null);
        // The user settings are cached after the screen finishes, so the test waits until
        // recoverObject returns a Settings under "user_settings".
        waitFor(() -> ObjectDiskCacher.recoverObject("user_settings", web) instanceof Settings);
    }
}
