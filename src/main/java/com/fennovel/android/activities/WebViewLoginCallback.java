/*
 * Retrofit callback for the settings fetched after a web view login. On success it caches the
 * settings on a background thread, stores the session, main site and user ids, and opens the site
 * screen flagged as just logged in. On failure it shows an error toast and returns to Login. Both
 * paths stop the web view loading and finish the web view login activity.
 */
package com.fennovel.android.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.data.RebelUserInfo;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class WebViewLoginCallback implements Callback<Settings> {
    final WebViewLogin.WebViewLoginOwner owner;
    final WebView webView;
    final String sessionId;

    WebViewLoginCallback( WebViewLogin.WebViewLoginOwner owner, WebView webView, String sessionId ) {
        this.owner = owner;
        this.webView = webView;
        this.sessionId = sessionId;
    }

    @Override
    public final void success( Settings settings, Response response ) {
        // The disk write runs on its own thread, so it stays off the calling thread while the next
        // screen starts.
        new Thread( new CacheSettingsTask( this, settings ) ).start();
        webView.stopLoading();
        RebelUserInfo.setSessionId( sessionId );
        RebelUserInfo.setMainSiteId( settings.userSite.id );
        RebelUserInfo.setUserId( settings.user.id );
        // set extra to let the upcoming activity know we are freshly logged in
        Intent i = new Intent( owner.webViewLogin, RebelSite.class );
        i.putExtra( "justlogged", true );
        owner.webViewLogin.startActivity( i );
        owner.webViewLogin.finish();
    }

    @Override
    public final void failure( RetrofitError error ) {
        webView.stopLoading();
        Toast.makeText( owner.webViewLogin, R.string.unexpected_error_login, Toast.LENGTH_LONG ).show();
        owner.webViewLogin.startActivity( new Intent( owner.webViewLogin, Login.class ) );
        owner.webViewLogin.finish();
    }

}
