/*
 * Retrofit callback that returns a saved sub page to the caller: the SubPageVO is serialized with
 * the app's Gson, put in the "result" extra with RESULT_OK, and EditRebelPage finishes.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.android.MyApp;
import com.fennovel.android.api.subpages.SubPageVO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SubPageVoCallback implements Callback<SubPageVO> {
    final EditRebelPage activity;

    SubPageVoCallback( EditRebelPage editRebelPage ) {
        this.activity = editRebelPage;
    }

    @Override
    public final void success( SubPageVO response, Response r ) {
        Intent data = new Intent();
        // The caller reads the same "result" key that SubPageCreateCallback fills.
        data.putExtra( "result", MyApp.GSON().toJson( response ) );
        activity.setResult( Activity.RESULT_OK, data );
        activity.finish();
    }

    @Override
    public final void failure( RetrofitError error ) {

    }

}
