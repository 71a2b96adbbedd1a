/*
 * Shows the user's sites in a swipe-to-refresh list and lets the user pick one or delete one. The
 * list is backed by MySitesAdapter, which reads its data from RebelUserInfo.getUserSites().
 * EventBus events about updated or newly created sites are handed to the UI thread. If no activity
 * is attached, they are recorded in pendingRefresh and applied in onResume instead. A row tap
 * reports the site to the hosting activity through OnOptionSelected and posts ToggleMySites, and a
 * long press opens DeleteSiteDialogFragment. DeleteSiteAsync removes the row at once, sends an
 * HTTP DELETE and puts the row back when the request fails or the fragment has lost its activity.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.activities.LaunchSite;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.NewSiteCreated;
import com.fennovel.android.events.RebelUserSitesUpdated;
import com.fennovel.android.events.ToggleMySites;
import com.fennovel.android.site;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.RMStyle;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Acts as its own listener for row taps, long presses and clicks on the launch-site views.
 */
public class MySitesFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private RMTracker tracker;
    MySitesAdapter adapter;
    private OnOptionSelected listener;

    private Picasso picasso;

    ListView listView;
    /**
     * Set by the onEvent handlers when an event arrives while getActivity() is null, so that
     * onResume can reload the list from RebelUserInfo.
     */
    boolean pendingRefresh = false;
    public GeneralSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment
     *
     * @return A new instance of fragment MySitesFragment.
     */
    public static MySitesFragment newInstance() {
        MySitesFragment fragment = new MySitesFragment();
        return fragment;
    }

    public MySitesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the fragment subscribed across
        // view recreation. EventBus calls onEvent methods on the posting thread, which is why the
        // handlers below switch to the UI thread before touching the list.
        EventBus.getDefault().register(this);
        picasso = PicassoUtils.with(getActivity());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(RebelUserSitesUpdated event) {
        // The spinner is stopped before the attach check, so it stops even when the reload is
        // deferred.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        // With no activity there is no UI thread to post to, so the reload waits for onResume.
        if (getActivity() == null) {
            pendingRefresh = true;
        } else {
            this.getActivity().runOnUiThread(new SitesRefreshRunnable(this));
        }
    }

    public void onEvent(ToggleMySites event) {
        // Also reached when onItemClick posts ToggleMySites, so choosing a site ends any refresh
        // animation.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void onEvent(NewSiteCreated event) {
        if (getActivity() == null) {
            pendingRefresh = true;
        } else {
            this.getActivity().runOnUiThread(new NewSiteAddedRunnable(this, event));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built in onCreateView, so this relies on the view having been created
        // before the fragment resumes.
        if (pendingRefresh) {
            adapter.refreshSites();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing at attach time guarantees that listener is set before onItemClick or
            // DeleteSiteAsync.onPostExecute use it.
            listener = (OnOptionSelected) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnOptionSelected");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The adapter's field initializer reads RebelUserInfo.getUserSites(), so each view
        // creation starts from the current site list.
        adapter = new MySitesAdapter(getActivity());

        // Inflate the layout for this fragment
        View vw = inflater.inflate(R.layout.fragment_mysites, container, false);

        tracker = RMTracker.getInstance();

        mSwipeRefreshLayout = (GeneralSwipeRefreshLayout) vw.findViewById(R.id.swipe_to_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SitesSwipeRefreshListener(this));

        listView = (ListView) vw.findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The scroll-up check is delegated to a listener that holds this fragment, so the refresh
        // layout can consult the list's position.
        mSwipeRefreshLayout.setOnChildScrollUpListener(new SitesChildScrollListener(this));

        // The list is filled synchronously from RebelUserInfo, so the loading widgets from the
        // layout are hidden straight away.
        vw.findViewById(R.id.progressBar).setVisibility(View.GONE);
        vw.findViewById(R.id.textViewLoading).setVisibility(View.GONE);

        return vw;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem returns null for position -1 or when there is no list, and such taps are
        // ignored.
        if (adapter.getItem(position) == null) {
            return;
        }
        listener.onSiteSelected(adapter.getItem(position));
        //Hide the my sites fragment
        EventBus.getDefault().post(new ToggleMySites());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (adapter.getItem(position) == null) {
            return false;
        }

        // The dialog receives the site id, the row position and the title, so it can show the
        // title and keep the id and position after the list changes.
        DeleteSiteDialogFragment frag = new DeleteSiteDialogFragment(this, adapter.getItem(position).getSiteid(),
                position,
                adapter.getItem(position).getTitle());

        frag.show(getFragmentManager(), "");

        // Returning true consumes the long press, so the row's normal click does not also select
        // the site.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewLaunchSite:
            case R.id.textViewLaunchSite:

                tracker.sendEvent("right_side", "Click", "Launch site", null);

                Intent intent = new Intent(getActivity(), LaunchSite.class);

                // ActivityOptions bundles for startActivity need Jelly Bean. The scale-up
                // animation grows from the clicked view's own bounds, which are 0,0 to its width
                // and height. Older devices start the activity without an animation.
                if (Utils.hasJellyBean()) {
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());


                    getActivity().startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Cached in each row's tag, so a recycled row skips the findViewById lookups.
     */
    static final class SiteViewHolder {
        public TextView title;
        public ImageView logo;
    }

    public class MySitesAdapter extends BaseAdapter {

        /**
         * Filled when the adapter is constructed. remove and add change this list object in place,
         * and refreshSites replaces the reference.
         */
        private ArrayList<site> sites = (ArrayList) RebelUserInfo.getUserSites();
        private final Context context;

        public MySitesAdapter(Context context) {
            this.context = context;
        }

        public void refreshSites(){
            // Takes whatever list RebelUserInfo now holds and redraws, discarding local removals
            // and additions.
            sites = (ArrayList) RebelUserInfo.getUserSites();
            this.notifyDataSetChanged();
        }

        public void remove(int position) {
            // A position past the end throws IndexOutOfBoundsException.
            // DeleteSiteAsync.onPreExecute catches it and cancels the task.
            sites.remove(position);
            this.notifyDataSetChanged();
        }

        public void add(int position, site s) {
            // Puts a site back at its old index. Per ArrayList, an index greater than size()
            // throws.
            sites.add(position, s);
            this.notifyDataSetChanged();
        }

        /**
         * Compares the new site's id and title with the last site's. A match on either means it
         * was already added. To an empty list it is always added.
         */
        public void addExtraSite(site newSite) {
            // Only add the extra site if it's not already added
            if (!sites.isEmpty() && (newSite.getSiteid() == sites.get(sites.size() - 1).getSiteid() ||
                    newSite.getTitle().equals(sites.get(sites.size() - 1).getTitle()))) {
                // The list is redrawn even when nothing is added. For example, if the last site
                // has id 7 and title "Blog", a new site with id 9 and title "Blog" counts as
                // already present and is skipped.
                this.notifyDataSetChanged();
                return;
            }
            sites.add(newSite);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return sites != null ? sites.size() : 0;
        }

        @Override
        public site getItem(int i) {
            // Callers test for null to skip position -1 and a missing list.
            return i != -1 && sites != null ? sites.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // Uses site.getId(), a separate accessor from getSiteid(), which the rest of the
            // fragment uses.
            return i != -1 && sites != null ? sites.get(i).getId() : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            SiteViewHolder viewHolder;
            // ListView passes back a previously inflated row when it can, and only a fresh
            // inflation creates the holder.
            if (view == null) {
                // inflate the list item layout
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // initialize the view holder
                viewHolder = new SiteViewHolder();
                view = inflater.inflate(R.layout.mysites_item, parent, false);
                viewHolder.title = (TextView) view.findViewById(R.id.sitetitle);
                viewHolder.logo = (ImageView) view.findViewById(R.id.sitelogo);
                view.setTag(viewHolder);
            } else {
                // recycle the already inflated view
                viewHolder = (SiteViewHolder) view.getTag();
            }

            // update the item view
            site site = sites.get(i);

            // Rows show getName(), while the delete dialog shows getTitle().
            viewHolder.title.setText(site.getName());

            // When there is no logo, the pending Picasso request for this ImageView is cancelled,
            // so a recycled row cannot later receive the previous site's logo.
            if (!Utils.isEmpty(site.getDisplay_logo())) {
                // CircleTransform is an inner class of PicassoUtils, so an instance is needed to
                // construct it.
                PicassoUtils utils = new PicassoUtils();
                picasso.load(site.getDisplay_logo())
                        .placeholder(R.drawable.empty_photo)
                        .transform(utils.new CircleTransform())
                        .into(viewHolder.logo);
            } else {
                picasso.cancelRequest(viewHolder.logo);
                viewHolder.logo.setImageDrawable(null);
            }

            // Tags the title view with the site id, so the row's site can be found from its view.
            viewHolder.title.setTag(Integer.valueOf(site.getSiteid()));

            return view;
        }
    }


    /**
     * Silences the lint check for fragments without a default constructor, because the dialog gets
     * its data through its constructor.
     */
    @SuppressLint("ValidFragment")
    public static class DeleteSiteDialogFragment extends DialogFragment {

        final long siteId;
        final int position;
        private final String title;
        final MySitesFragment fragment;

        // Static, as the support FragmentManager only shows public static fragment classes.
        public DeleteSiteDialogFragment(MySitesFragment fragment, long siteId, int position, String title) {
            this.fragment = fragment;
            this.siteId = siteId;
            this.position = position;
            this.title = title;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // onCreateDialog has already run at this point, so getDialog() returns the
            // AlertDialog. Touching outside it cancels the dialog.
            this.getDialog().setCanceledOnTouchOutside(true);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // For the title "Travel", the message reads "Do you really want to remove 'Travel'
            // site ?". Both buttons get listeners that are handed this dialog.
            builder.setMessage("Do you really want to remove '" + title + "' site ?")
                    .setPositiveButton("Yes, Remove Site", new DeleteSiteConfirmListener(this))
                    .setNegativeButton("No, Cancel", new DeleteSiteCancelListener(this));
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * An inner class that shares the outer fragment's adapter and listener. It takes the site id
     * as its only argument and reports success as a Boolean.
     */
    public class DeleteSiteAsync extends AsyncTask<Long, Void, Boolean> {

        private final int position;
        private site site;

        public DeleteSiteAsync(int position) {
            super();
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Optimistic removal: the row disappears before the request is sent, and the site is
            // kept so onPostExecute can restore it at the same position.
            try {
                //Remember the site the user selected
                //and remove it from the list
                site = adapter.getItem(position);
                adapter.remove(position);
            }
            //if the index fails, cancel the deletion
            catch (IndexOutOfBoundsException ex) {
                cancel(true);
            }
        }

        @Override
        protected Boolean doInBackground(Long... args) {

            // Only args[0] is read. For site id 42, the URL ends in /feeds/site/42.
            long siteid = args[0];
            String url = "https://www.platform.example/core/mobile/1.0/core/feeds/site/<site_id>"
                    .replace("<site_id>", Long.toString(siteid));

            FennoVelRequestUtils.configureHttpUrlConnection();
            HttpResponse response = SimpleRequest.DELETE(url);

            // Only 200 and 201 count as success. A null response or any other status returns
            // false.
            if (response != null &&
                    (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ||
                            response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)) {
                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);

            // If the fragment has lost its activity, even a successful response is handled like a
            // failure: the row is put back, and no message is shown because there is no activity.
            if (!res || MySitesFragment.this.getActivity() == null) {
                adapter.add(position, site);

                if (MySitesFragment.this.getActivity() != null) {
                    Crouton.makeText(MySitesFragment.this.getActivity(), "Error deleting Site", RMStyle.ALERT,
                            (ViewGroup) MySitesFragment.this.getView()).show();
                }
            } else {

                Crouton.makeText(MySitesFragment.this.getActivity(), "Site deleted", RMStyle.CONFIRM,
                        (ViewGroup) MySitesFragment.this.getView()).show();

                //add a hook to broadcast update
                RebelUserInfo.refreshUserSites(MySitesFragment.this.getActivity());

                // The site on screen is gone: go on with one that exists, as a tap on its row does.
                if (site.getSiteid() == RebelUserInfo.getLastOwnSiteId() && adapter.getCount() > 0) {
                    // The getCount() check keeps getItem(0) from running on an empty list, where
                    // ArrayList.get(0) would throw.
                    listener.onSiteSelected(adapter.getItem(0));
                }
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that.
     */
    public interface OnOptionSelected {
        /**
         * Called with the chosen site on a row tap, or with the first remaining site after the
         * site shown on screen is deleted.
         */
        public void onSiteSelected(site site);
    }
}
