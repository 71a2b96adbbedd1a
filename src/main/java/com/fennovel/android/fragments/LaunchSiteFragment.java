/*
 * Screen for creating a new site: the user types a name, may pick an existing site in a spinner to
 * clone, and launches from the options menu. The spinner writes the chosen site id into
 * selectedSiteId, which LaunchSiteAsync reads on its background thread when it posts the create
 * request. On success the task posts a NewSiteCreated event, refreshes the cached user sites and
 * navigates back. CheckAvailability asks the server whether a name is free and writes the answer
 * into availabilityText. The name field gets a key listener and a text watcher, both built around
 * this fragment.
 */
package com.fennovel.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.NewSiteCreated;
import com.fennovel.android.site;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.views.SiteAdapter;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchSiteFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Read when launching; its text is trimmed before it is sent.
     */
    EditText siteNameField;
    private TextView availabilityText;

    private Spinner siteSpinner;
    private ArrayList<Map<String,Object>> spinnerItems;
    private List<site> userSites;
    private Activity activity;

    /**
     * Id of the site to clone; 0 means none, which matches the placeholder spinner row, and only
     * values above 0 are sent.
     */
    private Integer selectedSiteId = 0;

    AsyncTask<String, Void, Boolean> availabilityTask;

    public static LaunchSiteFragment newInstance() {
        LaunchSiteFragment f = new LaunchSiteFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Enables onCreateOptionsMenu, which adds the launch action to the menu.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.launch_site, container, false);

        // Kept so the tasks can show their toasts and croutons from their callbacks.
        activity = getActivity();

        userSites = RebelUserInfo.getUserSites();

        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActionBarActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        availabilityText = (TextView) view.findViewById(R.id.availability);

        siteSpinner = (Spinner) view.findViewById(R.id.spinnerSites);
        siteSpinner.setOnItemSelectedListener(this);

        siteNameField = (EditText) view.findViewById(R.id.editTextSiteName);
        // The IME action button is labelled Launch with KEYCODE_ENTER as its action id; the key
        // listener built around this fragment handles the key presses.
        siteNameField.setImeActionLabel("Launch", KeyEvent.KEYCODE_ENTER);
        siteNameField.setOnKeyListener(new LaunchSiteKeyListener(this));
        siteNameField.addTextChangedListener(new SiteNameWatcher(this));

        List<site> sites = RebelUserInfo.getUserSites();

        // Row 0 is a placeholder with site id 0 and an empty name, and user site i sits at row
        // i+1, so a spinner position maps directly to an index in spinnerItems. Every row map uses
        // the same four keys, and onItemSelected reads siteid.
        spinnerItems = new ArrayList<Map<String, Object>>();
        Map<String, Object> spinnerItemData = new HashMap<String, Object>();
        spinnerItemData.put("title", "Select a site");
        spinnerItemData.put("sitename", "");
        spinnerItemData.put("logo", "https://www.sitehost.example/static/img/logos/def-site-logo.png");
        spinnerItemData.put("siteid", 0);
        spinnerItems.add(spinnerItemData);
        for (int i=0; i<sites.size(); i++) {
            Map<String, Object> spinnerItem = new HashMap<String, Object>();
            spinnerItem.put("title", sites.get(i).getTitle());
            spinnerItem.put("sitename", sites.get(i).getName());
            spinnerItem.put("logo", sites.get(i).getDisplay_logo());
            spinnerItem.put("siteid", sites.get(i).getSiteid());
            spinnerItems.add(spinnerItem);
        }
        SiteAdapter adapter = new SiteAdapter(
                getActivity(),
                spinnerItems);

        siteSpinner.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.launch_site_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                handled = super.onOptionsItemSelected(item);
                break;
            // Launching takes the trimmed name as typed; the name is not checked here, and the
            // server's reply decides the outcome.
            case R.id.launch_site:
                String sitename = siteNameField.getText().toString().trim();
                // The name arrives as params[0] in doInBackground; the outcome is reported in the
                // task's onPostExecute.
                new LaunchSiteAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sitename);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes spinnerItems directly: position 0 resets the id to 0 (no clone),
        // and position 2 gives the second user site's id.
        selectedSiteId = (Integer) spinnerItems.get(position).get("siteid");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * doInBackground sets flags that tell onPostExecute which message to show. At most one flag is
     * set per run, because each path returns or ends right after setting one.
     */
    public class LaunchSiteAsync extends AsyncTask<String, Void, Boolean> {
        private boolean networkError = false;
        private final boolean cancelled = false;
        private boolean unexpectedError = false;
        private boolean serverError = false;
        private String errorMessage = "";
        public int siteid;
        public String sitename;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Crouton.makeText(activity, "Launching Site", de.keyboardsurfer.android.widget.crouton.Style.INFO).show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpResponse response;
                JSONObject json = new JSONObject();
                // The request body is {name} alone, or {name, clone} when a site with an id above
                // 0 is selected.
                json.put("name", params[0]);
                int selId = selectedSiteId.intValue();
                if (selId>0) {
                    json.put("clone", selectedSiteId);
                }
                String url = "https://www.sitehost.example/core/mobile/1.0/core/community/site/create/";
                response = SimpleRequest.POST(url, json);

                String finalResponse = EntityUtils.toString(response.getEntity());
                JSONObject jsonResponse = new JSONObject(finalResponse);
                // An error key takes precedence over a success payload; its text is kept so it can
                // be shown verbatim.
                if (jsonResponse.has("error")) {
                    errorMessage = jsonResponse.getString("error");
                    serverError = true;
                    return false;
                }
                // Success needs both id and name, which are stored for the NewSiteCreated event. A
                // reply with neither an error nor both keys falls through to return false with no
                // flag set, so onPostExecute shows nothing.
                if (jsonResponse.has("id") && jsonResponse.has("name")) {
                    siteid = jsonResponse.getInt("id");
                    sitename = jsonResponse.getString("name");
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
                unexpectedError = true;
            } catch (UnsupportedEncodingException e) {
                unexpectedError = true;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                // ClientProtocolException and UnsupportedEncodingException both extend
                // IOException, so they must be caught ahead of the IOException clause. Parse and
                // encoding failures count as unexpected errors, and transport failures count as
                // network problems.
                networkError = true;
                e.printStackTrace();
            } catch (IOException e) {
                networkError = true;
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The checks run in a fixed order: success, then network, unexpected and server
            // errors.
            if (success) {
                Toast.makeText(activity, R.string.site_launched_successfully, Toast.LENGTH_LONG).show();

                // Subscribers on the default EventBus get the new site's id and name from the
                // reply.
                EventBus.getDefault().post(new NewSiteCreated(siteid, sitename));

                RebelUserInfo.refreshUserSites(getActivity());
                // Leaves this screen once the site exists.
                getActivity().onBackPressed();
            } else if (networkError) {
                Crouton.makeText(activity, R.string.connection_problem, Style.ALERT).show();
            } else if (unexpectedError) {
                Crouton.makeText(activity, R.string.unexpected_error_please_try_again_later, Style.ALERT).show();
            } else if (serverError) {
                Crouton.makeText(activity, errorMessage, Style.ALERT).show();
            }
        }
    }

    public class CheckAvailability extends AsyncTask<String, Void, Boolean> {
        /**
         * Set for error replies and for most caught failures; onPostExecute then clears the text
         * instead of showing a verdict.
         */
        private boolean hasError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a checking state in black until the answer arrives.
            availabilityText.setText(R.string.checking_site_name);
            availabilityText.setTextColor(getResources().getColor(R.color.black));
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpClient httpClient = null;
            try {
                String sitename = params[0].trim();

                BasicHttpParams httpParameters = new BasicHttpParams();
                // The connect and read timeouts are both 10000 ms, so a stalled server ends the
                // check after about ten seconds in either phase, with an IOException that sets
                // hasError.
                int timeoutConnection = 10000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                int timeoutSocket = 10000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                httpClient = new DefaultHttpClient(httpParameters);
                // The trimmed name is URL-encoded as UTF-8 into the query string, so spaces and
                // symbols reach the server intact.
                HttpGet get = new HttpGet("https://www.sitehost.example/core/community/site/checkname/?sitename=".concat(URLEncoder.encode(sitename, "UTF-8")));
                get = FennoVelRequestUtils.configureApache(get);
                get.setHeader( "Accept", "application/json");
                get.setHeader( "Content-type", "application/json");
                get.setHeader( "X-Requested-With", "XMLHttpRequest");
                get.setHeader( "X-RMApp", "Android/1.6.0");

                // A fresh cookie store holds only the stored session id as the sessionid cookie,
                // set for the site's domain and path /, so the check carries the user's session.
                CookieStore cookieStore = new BasicCookieStore();
                BasicClientCookie sessionCookie = new BasicClientCookie("sessionid", RebelUserInfo.getSessionId());
                sessionCookie.setDomain(".sitehost.example");
                sessionCookie.setPath("/");
                sessionCookie.setVersion(0);
                cookieStore.addCookie(sessionCookie);
                ((AbstractHttpClient)httpClient).setCookieStore(cookieStore);

                HttpResponse response = httpClient.execute(get);
                String finalResponse = EntityUtils.toString(response.getEntity());
                JSONObject jsonResponse = new JSONObject(finalResponse);
                // An error reply counts as a failure, not as the name being unavailable.
                if (jsonResponse.has("error")) {
                    hasError = true;
                    return false;
                }
                // status carries the answer. A reply with neither key returns false with hasError
                // still false, so it reads as Not available.
                if (jsonResponse.has("status")) {
                    return jsonResponse.getBoolean("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.log(e.getMessage());
                hasError = true;
            } catch (UnsupportedEncodingException e) {
                hasError = true;
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                hasError = true;
                e.printStackTrace();
            } catch (IOException e) {
                hasError = true;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                
            } finally {
                // Runs on every path, including exceptions, so each task's client releases its
                // connections.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
            // Reached after any caught exception or a reply without status. After an
            // IllegalArgumentException, hasError is still false, so the user sees Not available.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Errors blank the text rather than showing a verdict; otherwise the text is green for
            // an available name and red for a taken one.
            if (hasError) {
                availabilityText.setText("");
            } else if (result) {
                availabilityText.setText("Site name is available. You can change it later");
                availabilityText.setTextColor(getResources().getColor(R.color.green));
            } else {
                availabilityText.setText("Not available");
                availabilityText.setTextColor(getResources().getColor(R.color.red));
            }
        }
    }
}
