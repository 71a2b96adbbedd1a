/*
 * Retrofit callback for creating a sub page from EditRebelPage. On success it returns the first
 * listed page, as JSON in the "result" extra with RESULT_OK, and finishes; on an HTTP error it
 * shows the server's error message as an alert crouton.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.android.MyApp;
import com.fennovel.android.api.subpages.NewSubPageResponse;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;

final class SubPageCreateCallback implements Callback<NewSubPageResponse> {

    final EditRebelPage activity;

    SubPageCreateCallback( EditRebelPage activity ) {
        this.activity = activity;
    }

    @Override
    public final void success( NewSubPageResponse response, Response r ) {
        // With an empty page list no result is set, yet the activity still finishes, so the caller
        // gets RESULT_CANCELED.
        if( response.getPages().size() > 0 ) {
            // sending result to caller
            Intent data = new Intent();
            data.putExtra( "result", MyApp.GSON().toJson( response.getPages().get( 0 ) ) );
            activity.setResult( Activity.RESULT_OK, data );
        }
        activity.finish();
    }

    @Override
    public final void failure( RetrofitError error ) {
        // network errors carry no response
        if( error.getResponse() == null ) {
            return;
        }
        int status = error.getResponse().getStatus();
        TypedByteArray body = ( TypedByteArray ) error.getResponse().getBody();
        byte[] bytesArr = body.getBytes();
        JSONObject jsonObject;
        // The charset comes from the body's MIME type, so application/json; charset=UTF-8 decodes
        // the bytes as UTF-8.
        String charset = MimeUtil.parseCharset( body.mimeType() );
        try {
            String strResponse = new String( bytesArr, charset );
            jsonObject = new JSONObject( strResponse );
            // The body must be a JSON object with a string "error" field; otherwise a
            // JSONException is caught and nothing is shown.
            final String message = jsonObject.getString( "error" );
            Crouton.makeText( activity.hostActivity, message, RMStyle.ALERT ).show();
        } catch( JSONException jsonEx ) {
        } catch( UnsupportedEncodingException e ) {
        }

    }

}
