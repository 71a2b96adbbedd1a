/*
 * Shows a Twitter web page in a WebView with an up button, loading the URL from the launch
 * intent's URL extra with an X-RMApp header attached. TwitterCallbackWebViewClient is the client
 * installed last, so it handles the page's navigation. Pressing home returns RESULT_CANCELED with
 * a flag and closes, and onStart and onStop report the activity to RMTracker.
 */
package com.fennovel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.android.R;
import com.fennovel.android.util.RMTracker;

import java.util.HashMap;
import java.util.Map;

public class TwitterWebActivity extends ActionBarActivity {
    Intent launchIntent;
    private Map<String, String> headers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_webview);
        launchIntent = getIntent();
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headers = new HashMap<String, String>();
        headers.put("X-RMApp", "Android/1.6.0");

        // Callers must start this activity with a URL extra, which is read from the launch
        // intent's extras as a String.
        String postUrl = (String) launchIntent.getExtras().get("URL");
        WebView wv = (WebView) findViewById(R.id.webview);
        wv.setWebViewClient(new UrlLoadClient());
        Log.e("twitter", "W1.- TwitterWebActivity");
        // A WebView holds a single client, so this call replaces the UrlLoadClient set just above.
        wv.setWebViewClient(new TwitterCallbackWebViewClient(this));
        Log.e("twitter", "W3.- TwitterWebActivity siguiendo");
        wv.loadUrl(postUrl, headers);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, and every item still passes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent resultIntent = new Intent();
                resultIntent.putExtra("twittercancelled", true);
                // The extra marks the cancel as a user action from the home button.
                setResult(RESULT_CANCELED, resultIntent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Reloads each URL the page navigates to with the same headers and returns true, so the
     * WebView does not also load that URL by itself.
     */
    private final class UrlLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url, headers);
            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracker is told when the activity becomes visible, and onStop below pairs it with a
        // stop call.
        RMTracker.getInstance().activityStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        RMTracker.getInstance().activityStop(this);
    }
}
