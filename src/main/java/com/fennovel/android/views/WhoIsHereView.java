/*
 * Fragment listing WhoIsHere entries in a ListView, with one WhoIsHereItem per row. newInstance
 * keeps the initial list in a field. onCreateView creates the SiteServices client from the
 * white-label or default REST adapter, attaches the list adapter and copies the initial items into
 * it. update replaces the adapter's list and must run only after onCreateView, because the adapter
 * is created there.
 */
package com.fennovel.android.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.community.WhoIsHere;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.WhiteLabelHelper;

import java.util.ArrayList;

public class WhoIsHereView extends Fragment {
    WhoIsHereListAdapter adapter;
    private ListView listView;
    private ArrayList<WhoIsHere> items;
    private SiteServices siteServices;

    public static WhoIsHereView newInstance(ArrayList<WhoIsHere> items) {
        WhoIsHereView fragment = new WhoIsHereView();
        // Items are held in a plain field, not the arguments Bundle, so a fragment the system
        // recreates starts with null items and an empty list.
        fragment.items = items;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.whoishere, container, false);

        // Both branches create the same SiteServices interface, which getView hands to every row.
        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            siteServices = BootstrapWhitelabelAdapter.getRestAdapter().create(SiteServices.class);
        } else {
            siteServices = RebelfitAdapter.getRestAdapter().create(SiteServices.class);
        }

        listView = (ListView) view.findViewById(R.id.list_view_whoishere);

        adapter = new WhoIsHereListAdapter();
        listView.setAdapter(adapter);

        if (items != null) {
            // addAll copies the elements into the adapter's own list, so the fragment's and
            // adapter's lists stay separate until update.
            adapter.addItems(items);
        }

        return view;
    }

    public void update(ArrayList<WhoIsHere> items) {
        this.items = items;
        // setData keeps this very list, so the adapter and the fragment share it from here on.
        adapter.setData(this.items);
    }

    public class WhoIsHereListAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 before any data arrives.
         */
        private ArrayList<WhoIsHere> items = new ArrayList<WhoIsHere>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public WhoIsHere getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item's id doubles as the row id.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            WhoIsHereItem whoIsHereItem;
            // Rows are reused: a recycled WhoIsHereItem is cast back and refreshed in full by
            // update.
            if (convertView == null) {
                whoIsHereItem = new WhoIsHereItem(getActivity());

            } else {
                whoIsHereItem = (WhoIsHereItem) convertView;
            }

            WhoIsHere item = items.get(position);
            // Set on every bind, because a new row has no services and toggleFollow needs them.
            whoIsHereItem.setSiteServices(siteServices);
            whoIsHereItem.update(item);

            return whoIsHereItem;
        }

        public void setData(ArrayList<WhoIsHere> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<WhoIsHere> items) {
            // Appends to the current list rather than replacing it, so repeated calls add
            // duplicates.
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public ArrayList<WhoIsHere> getItems(){
            // Returns the live list, not a copy.
            return this.items;
        }
    }
}
