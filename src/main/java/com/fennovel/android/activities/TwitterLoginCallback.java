/*
 * First step of Twitter native login: after the Twitter SDK authorizes, it shows a loading dialog
 * and sends the session's token and secret to the backend through coreServices, handing the reply
 * to TwitterNativeLoginCallback. On failure it dismisses the dialog and logs out of the Twitter
 * session.
 */
package com.fennovel.android.activities;

import android.app.ProgressDialog;

import com.fennovel.android.R;
import com.fennovel.android.api.core.TwitterSSORequest;
import com.fennovel.android.util.TweetNativeHelper;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

final class TwitterLoginCallback extends Callback<TwitterSession> {
    final Login login;

    TwitterLoginCallback( Login login ) {
        this.login = login;
    }

    @Override
    public final void success( Result<TwitterSession> sessionResult ) {
        // Any dialog already showing is dismissed first so only one stays on screen; the new one
        // replaces it in the field Login tracks.
        if( login.loadingDialog != null ) {
            login.loadingDialog.dismiss();
        }
        login.loadingDialog = ProgressDialog.show( login.activity, login.getString( R.string.loading ), login.getString( R.string.loading ) );
        TwitterAuthToken authToken = sessionResult.data.getAuthToken();
        TwitterSSORequest twitterSSORequest = new TwitterSSORequest( authToken.token, authToken.secret );
        login.coreServices.twitterNativeLogin( twitterSSORequest, new TwitterNativeLoginCallback( this ) );
    }

    @Override
    public final void failure( TwitterException e ) {
        Login.dismissLoadingDialog( login );
        TweetNativeHelper.logout();
    }

}
