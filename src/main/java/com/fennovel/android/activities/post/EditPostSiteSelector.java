/*
 * Shows a dialog where the user picks which of their sites to post to, with that site's sub-page
 * list loaded into a layout below the spinner. The constructor stores the starting site id and the
 * id array as arguments, which onCreate reads back. onCreateDialog builds the layout, binds the
 * spinner and calls loadSites, which fills the spinner from the user's sites, selects the starting
 * site and loads its sub-pages. Later spinner picks reload through refreshSiteData, which resets
 * cache and posts a SubpageListLoader to the activity's UI thread; Ok is handled by
 * SubPageSelectionListener.
 */
package com.fennovel.android.activities.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.site;
import com.fennovel.android.views.SiteAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EditPostSiteSelector extends DialogFragment implements AdapterView.OnItemSelectedListener {

	private Spinner sitesSpinner;
    EditPostActivity activity;
    int siteId;
    Hashtable<String,Boolean> cache;
    

    private ArrayList<Map<String, Object>> siteMaps;

    private boolean initialized = false;
    int[] siteIds;
    Map<String, Integer> siteIdsByName;
    LinearLayout subPagesLayout;

    public EditPostSiteSelector() {
    }

    /**
     * A pageId of 0 or -1 falls back to the last own site id from RebelUserInfo; any other value
     * is used as given. Both values go into the arguments so that a copy re-created through the
     * empty constructor gets them back in onCreate.
     */
    public EditPostSiteSelector(int pageId, int[] siteIds) {
    	if(pageId == 0 || pageId == -1) {
    		siteId = RebelUserInfo.getLastOwnSiteId();
    	} else{
    		siteId = pageId;
    	}
    	this.siteIds = siteIds;
    	Bundle args = new Bundle();
    	args.putInt("siteId", siteId);
    	args.putIntArray("siteIds", siteIds);
    	setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A selector that the framework re-creates gets its site and sections from the arguments.
        siteId = getArguments().getInt("siteId");
        siteIds = getArguments().getIntArray("siteIds");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        /* Building the dialog */
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.where_to_post)
            .setPositiveButton("Ok", new SubPageSelectionListener(this))
            .setNegativeButton(getResources().getString(R.string.cancel), null);

        /* Initialize layout for this dialog */
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View myView = inflater.inflate(R.layout.activity_edit_post_site_selector, null);
        builder.setView(myView);

        // The host must be an EditPostActivity or this cast throws; refreshSiteData posts its
        // loader onto this activity's UI thread.
        activity = (EditPostActivity)getActivity();
        subPagesLayout = (LinearLayout) myView.findViewById(R.id.subPagesLinearLayout);
        
        sitesSpinner = (Spinner) myView.findViewById(R.id.spinnerSites);
        // The listener is attached before loadSites sets the selection, and the first callback
        // that follows is skipped by onItemSelected.
        sitesSpinner.setOnItemSelectedListener(this);
        loadSites();
        

        return builder.create();
    }

    /* Loads the sites in the sites spinner */
    private void loadSites() {

    	List<site> sites = RebelUserInfo.getUserSites();
        siteMaps = new ArrayList<Map<String, Object>>();
        
        // Each site becomes a map with title, sitename, logo and siteid keys; siteid is read back
        // as an Integer here and in onItemSelected.
        for(site p : sites) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", p.getTitle());
            map.put("sitename", p.getName());
            map.put("logo", p.getDisplay_logo());
            map.put("siteid", p.getSiteid());
            siteMaps.add(map);
        }

        SiteAdapter siteAdapter = new SiteAdapter(getActivity(), siteMaps);
        sitesSpinner.setAdapter(siteAdapter);

        // -1 means siteId is not among the user's sites, so the spinner shows the first site
        // instead, and that site is the one loaded.
        int index = siteAdapter.getPosition(siteId);
        // With no sites at all, index stays 0 and siteId keeps its earlier value.
        if (index == -1) {
            index = 0;
            if (!siteMaps.isEmpty()) {
                siteId = (Integer) siteMaps.get(0).get("siteid");
            }
        }

        sitesSpinner.setSelection(index);
        
        // The starting site's sub-pages load here with the loading indicator shown, since the
        // skipped first onItemSelected won't load them.
        refreshSiteData(siteId, true);
    }
    
    
    private void refreshSiteData(int site, boolean showLoading) {
    	// Each reload starts with a new empty cache, so entries from the previously chosen site
    	// don't carry over.
    	cache =  new Hashtable<String,Boolean>();
        activity.runOnUiThread( new SubpageListLoader(this, showLoading, site));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        /* Ignore firing the first after initialization */
        if (!initialized) {
            initialized = true;
            return;
        }

        // position indexes siteMaps, the same list given to the adapter, so the row maps straight
        // to its site id; user-driven reloads pass showLoading false.
        siteId = (Integer)siteMaps.get(position).get("siteid");
        refreshSiteData(siteId, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
