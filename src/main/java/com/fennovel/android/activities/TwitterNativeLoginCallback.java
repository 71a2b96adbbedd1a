/*
 * Second step of Twitter native login, handling the backend reply that TwitterLoginCallback
 * requested. Code 0 means the account is ready: the session, main site and user ids are stored and
 * the site screen opens. Code 1 sends the user to a web login page built from the returned token.
 * Both paths finish Login; failures log out of Twitter and report the exception.
 */
package com.fennovel.android.activities;

import android.content.Intent;

import com.fennovel.android.api.core.NativeLoginResponse;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.TweetNativeHelper;
import com.fennovel.android.util.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

final class TwitterNativeLoginCallback extends Callback<NativeLoginResponse> {
    final TwitterLoginCallback parent;

    TwitterNativeLoginCallback( TwitterLoginCallback parent ) {
        this.parent = parent;
    }

    @Override
    public final void success( Result<NativeLoginResponse> result ) {
        Login.dismissLoadingDialog( parent.login );
        // Any other code leaves the user on Login with the dialog dismissed and no message.
        switch( result.data.code ) {
            case 0:
                // correct
                RebelUserInfo.setSessionId( result.data.token );
                RebelUserInfo.setMainSiteId( result.data.siteId );
                RebelUserInfo.setUserId( result.data.userId );
                if( parent.login.loadingDialog != null ) {
                    parent.login.loadingDialog.dismiss();
                }
                Intent i = new Intent( parent.login, RebelSite.class );
                // The "justlogged" extra tells RebelSite the user has just logged in, as
                // WebViewLoginCallback also does.
                i.putExtra( "justlogged", true );
                parent.login.startActivity(i);
                parent.login.finish();
                break;
            case 1:
                // require login
                String loginUrl;
                // The returned token is spliced into the URL in place of <token>, and the result
                // is passed to WebViewLogin as "loginurl".
                loginUrl = "https://www.site.example/core/users/mobile_login/twitter_native/<token>".replace( "<token>", result.data.token );
                if( parent.login.loadingDialog != null ) {
                    parent.login.loadingDialog.dismiss();
                }
                Intent intent = new Intent( parent.login, WebViewLogin.class );
                intent.putExtra( "loginurl", loginUrl );
                parent.login.startActivity( intent );
                parent.login.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void failure( TwitterException e ) {
        Login.dismissLoadingDialog( parent.login );
        TweetNativeHelper.logout();
        Utils.printOrSendException( e );
        if( parent.login.loadingDialog != null ) {
            parent.login.loadingDialog.dismiss();
        }
    }

}
