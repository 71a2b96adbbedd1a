/*
 * Handles the outcome of a Facebook login for an activity. A success that carries an access token
 * starts a FacebookSSO task on its thread pool and passes it the token string. Cancel and error
 * both fall back to the WebViewLogin screen with a fixed login URL and then finish the activity.
 */
package com.fennovel.android.util;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.fennovel.android.activities.WebViewLogin;
import com.fennovel.android.async.FacebookSSO;

final class FacebookLoginCallback
    implements FacebookCallback
{
    final Activity activity;

    FacebookLoginCallback(Activity activity1)
    {
        activity = activity1;
    }

    @Override
    public final void onSuccess(Object obj)
    {
        LoginResult loginResult = (LoginResult)obj;
        // A result without an access token is ignored and nothing further happens. The activity is
        // cast to FacebookSSO.OnFacebookConnectListener, so it must implement that interface or a
        // ClassCastException is thrown.
        if (loginResult.getAccessToken() != null)
        {
            (new FacebookSSO(activity, (FacebookSSO.OnFacebookConnectListener)activity)).executeOnExecutor(FacebookSSO.THREAD_POOL_EXECUTOR, new String[] {
                loginResult.getAccessToken().getToken()
            });
        }
    }

    @Override
    public final void onCancel()
    {
        Intent intent = new Intent(activity, WebViewLogin.class);
        intent.putExtra("loginurl", "https://www.newsapp.example/core/users/mobile_login/facebook/");
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public final void onError(FacebookException facebookexception)
    {
        Intent intent = new Intent(activity, WebViewLogin.class);
        intent.putExtra("loginurl", "https://www.newsapp.example/core/users/mobile_login/facebook/");
        activity.startActivity(intent);
        activity.finish();
    }
}
