/*
 * Lets the user search for sites by name and open one of them. Each change to the action-bar
 * search text cancels the previous lookup and starts an UpdateAdapterAsync on the thread pool.
 * That task downloads a JSON array of matches and turns each entry into a ModelHolder; on the UI
 * thread it stores the raw array in suggestions and passes the holders to MyAdapter. Tapping a row
 * reads the holder and the JSON entry at the same position and starts RebelSite with the site's
 * name, title, logo and id.
 */
package com.fennovel.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSiteFragment extends Fragment
        implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

    private Picasso picasso;
    /**
     * Holds the latest lookup; onQueryTextChange cancels it before replacing it with a task for
     * the new text.
     */
    private AsyncTask<String, Void, ModelHolder[]> autocompleteTask;
    private MyAdapter adapter;
    /**
     * Raw JSON of the last finished lookup, kept parallel to the adapter's array so list position
     * i is entry i here; onItemClick reads the logo and id from it.
     */
    private JSONArray suggestions;

    public LoadSiteFragment() {
        // Empty constructor required for fragment subclasses
    }

    public static LoadSiteFragment newInstance() {
        return new LoadSiteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.loadsite, container, false);

        // Show the Up button in the action bar.
        ((ActionBarActivity) getActivity()).getSupportActionBar()
                .setHomeButtonEnabled(true);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new MyAdapter();
        // Starts with an empty array so getCount returns 0, rather than failing on a null array,
        // before the first results arrive.
        adapter.setData(new ModelHolder[]{});
        // Assigned before the adapter is attached to the list, so getView always finds it set.
        picasso = PicassoUtils.with(getActivity());

        ListView lv = (ListView) rootView.findViewById(R.id.suggestionsListView);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Cancels any lookup still running before this screen hands off to RebelSite.
        autocompleteTask.cancel(true);
        try {
            ModelHolder clickedBloc = adapter.getItem(position);
            // Relies on suggestions having the same order and length as the adapter data, since
            // onPostExecute fills both from one array.
            JSONObject siteObject = suggestions.getJSONObject(position);

            Intent intent = new Intent(getActivity(), RebelSite.class);
            intent.putExtra("sitename", clickedBloc.suggestedSiteName);
            intent.putExtra("sitetitle", clickedBloc.suggestedSiteTitle);
            // Logo and id come from the JSON entry rather than the holder, because the holder
            // keeps no id.
            intent.putExtra("sitelogo", siteObject.getString("logo"));
            intent.putExtra("siteid", siteObject.getInt("id"));
            startActivity(intent);
        } catch (JSONException e) {
            Crashlytics.log(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Built on the action bar's themed context so the search field takes the bar's styling.
        SearchView searchView = new SearchView(((ActionBarActivity) getActivity())
                .getSupportActionBar().getThemedContext());
        searchView.setQueryHint("Search sites\u2026");
        searchView.setOnQueryTextListener(this);

        MenuItem searchMenuItem = menu.add("Search").setIcon(
                android.R.drawable.ic_menu_search);

        MenuItemCompat.setActionView(searchMenuItem, searchView);
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Expanded at once so the search field is open for typing as soon as the menu is shown.
        MenuItemCompat.expandActionView(searchMenuItem);
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new LoadSiteMenuListener(this));
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; results come only
        // from onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Null only before the first text change.
        if (autocompleteTask != null) {
            autocompleteTask.cancel(true);
        }
        // Every change starts a new lookup, including one that empties the field, and the search
        // text becomes params[0].
        autocompleteTask = new UpdateAdapterAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s);
        return true;
    }

    public class UpdateAdapterAsync extends AsyncTask<String, Void, ModelHolder[]> {

        /**
         * Filled on the background thread and published to suggestions in onPostExecute, so
         * holders and raw entries reach the fragment together.
         */
        JSONArray results;

        @Override
        protected ModelHolder[] doInBackground(String... params) {
            ModelHolder[] data = new ModelHolder[0];
            try {
                // The term is URL-encoded and the session id is appended after a '#'; the call
                // also passes the folder name "jsoncaches" and 3600 * 1000, one hour in
                // milliseconds.
                String autocompleteString = CachedStringDownload
                        .getStringFromUrl("https://www.sitehub.example/core/feeds/sites_autocomplete/?term=" + Uri.encode(params[0]) + "#" + RebelUserInfo
                                .getSessionId(), "jsoncaches", 3600 * 1000, false, RebelUserInfo
                                .getSessionId()
                        , true);

                results = new JSONArray(autocompleteString);
                data = new ModelHolder[results.length()];
                for (int i = 0; i < results.length(); ++i) {
                    JSONObject siteObject = results.getJSONObject(i);

                    ModelHolder siteModel = new ModelHolder();
                    siteModel.suggestedSiteTitle = siteObject.getString("title");
                    // Trimmed, with inner spaces turned into %20; for example " My Site " becomes
                    // "My%20Site". This encoded form is both shown in the row and passed to
                    // RebelSite.
                    siteModel.suggestedSiteName = siteObject.getString("name").trim().replace(" ", "%20");
                    siteModel.siteLogo = siteObject.getString("logo");
                    data[i] = siteModel;
                }
            } catch (CachedStringDownload.AuthException e) {
                Crashlytics.log(e.getMessage());
                e.printStackTrace();
            } catch (CachedStringDownload.ConnectionException e) {
                Crashlytics.log(e.getMessage());
                e.printStackTrace();
            } catch (JSONException e) {
                // A parse error can occur after data was sized for the results, leaving null
                // slots, so it is reset to empty before getView could read a null holder.
                data = new ModelHolder[0];
                Crashlytics.log(e.getMessage());
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(ModelHolder[] modelHolders) {
            super.onPostExecute(modelHolders);
            // results stays null when the download failed, so suggestions is null while the list
            // is empty.
            suggestions = results;
            adapter.setData(modelHolders);
        }
    }

    public class MyAdapter extends BaseAdapter {
        ModelHolder[] data;

        public void setData(ModelHolder[] modelHolders) {
            data = modelHolders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public ModelHolder getItem(int i) {
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; clicks are resolved by position, not id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            SuggestionViewHolder vh;

            // A recycled row already carries its SuggestionViewHolder in the tag, so the child
            // views are looked up once per inflated row.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = vi.inflate(R.layout.suggestion_row, viewGroup, false);

                vh = new SuggestionViewHolder();
                vh.siteTitleView = (TextView) view.findViewById(R.id.suggestedSiteTitle);
                vh.siteNameView = (TextView) view.findViewById(R.id.suggestedSiteName);
                vh.siteLogoView = (ImageView) view.findViewById(R.id.sitelogo);

                view.setTag(vh);

            } else {
                vh = (SuggestionViewHolder) view.getTag();
            }

            ModelHolder bloc = data[i];

            vh.siteTitleView.setText(bloc.suggestedSiteTitle);
            vh.siteNameView.setText(bloc.suggestedSiteName);

            // When there is no logo, any pending load into this recycled view is cancelled and the
            // image is cleared, so an earlier row's logo does not linger.
            if (!Utils.isEmpty(bloc.siteLogo))
                picasso.load(bloc.siteLogo)
                        .placeholder(R.drawable.empty_photo)
                        .into(vh.siteLogoView);
            else {
                picasso.cancelRequest(vh.siteLogoView);
                vh.siteLogoView.setImageDrawable(null);
            }

            return view;
        }
    }

    static final class SuggestionViewHolder {
        public TextView siteTitleView;
        public ImageView siteLogoView;
        public TextView siteNameView;
    }

    /**
     * An inner, non-static class, so each instance is tied to the fragment; doInBackground creates
     * one per JSON entry.
     */
    public class ModelHolder {
        public String suggestedSiteTitle;
        public String suggestedSiteName;
        public String siteLogo;
    }
}
