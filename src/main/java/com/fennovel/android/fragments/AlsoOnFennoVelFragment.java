/*
 * Shows a list of sites, each with a title and logo, that is parsed from a JSON feed downloaded
 * through a cached string download, and opens RebelSite for the tapped entry. onCreateView builds
 * the adapter and starts AlsoOnFennoVelAsync, which parses the feed off the UI thread and then
 * swaps the result into the shared sites field and refreshes the adapter. The adapter reads sites
 * directly and treats null as an empty list, so the list shows nothing until the first load ends.
 * onPause cancels an unfinished load and onResume starts a fresh one, and a tap also cancels the
 * load before leaving.
 */
package com.fennovel.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlsoOnFennoVelFragment extends Fragment
implements AdapterView.OnItemClickListener {
	/**
	 * Null until the first load finishes; written only in onPostExecute and read by the adapter
	 * and onItemClick.
	 */
	private ArrayList<SiteEntry> sites;
	private AlsoOnFennoVelAdapter adapter;

	private ProgressBar progressBar;
	private TextView loadingText;
	
	/**
	 * Kept so onPause, onResume and onItemClick can cancel or restart the load that is in flight.
	 */
	private AsyncTask<Void, Void, Void> loadTask;
	private Picasso picasso;

	public static AlsoOnFennoVelFragment newInstance() {
		AlsoOnFennoVelFragment fragment = new AlsoOnFennoVelFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		picasso = PicassoUtils.with(getActivity());
	}
	
	@Override
	public void onPause() {
		// loadTask is null only if the view was never created. A finished load is left as it is.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts a load that onPause cancelled while the view was kept.
		if (loadTask != null && loadTask.isCancelled()) {
			loadTask = new AlsoOnFennoVelAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter is created before the task starts so that onPostExecute always has an
		// adapter to notify.
		adapter = new AlsoOnFennoVelAdapter(getActivity());
		((ActionBarActivity)getActivity()).getSupportActionBar().setTitle(R.string.featured_sites);
		((ActionBarActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.ic_launcher);
		
		View v = inflater.inflate(R.layout.simplelist, container, false);
		ListView listView = (ListView) v.findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		
		loadTask = new AlsoOnFennoVelAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		// These views are looked up after the task is started, and onPostExecute null-checks them
		// before hiding them.
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
		loadingText = (TextView)v.findViewById(R.id.textViewLoading);
		
		return v;
	}
	

	public class AlsoOnFennoVelAsync extends AsyncTask<Void, Void, Void> {

		private final boolean enabled = false;
		private ArrayList<SiteEntry> loaded;

		public AlsoOnFennoVelAsync() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A new list is built here and replaces the old one on the UI thread. After a caught
			// failure it keeps the entries parsed before the error, possibly none.
			loaded = new ArrayList<SiteEntry>();

			try {

				String urlString = "https://www.publisher.example/core/mobile/1.0/core/feeds/also_on_publisher/";
				// cached for one hour
				String jsonString = CachedStringDownload.getStringFromUrl(urlString, "jsoncaches", 3600000L, false, "");
				JSONArray json = new JSONArray(jsonString);

				// Each entry needs all four keys, sitetitle, sitelogo, sitename and id; a missing
				// key throws JSONException and ends the loop at that entry.
				for(int x = 0; x < json.length(); x++)
				{
					JSONObject entry = json.getJSONObject(x);						
					SiteEntry obj = new SiteEntry();				
					obj.title = entry.getString("sitetitle");
					obj.logo = entry.getString("sitelogo");
					obj.name = entry.getString("sitename");
					obj.id = entry.getInt("id");
					loaded.add(obj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Crashlytics.log(e.getMessage());
			} catch (CachedStringDownload.AuthException e) {
				e.printStackTrace();
				Crashlytics.log(e.getMessage());
			} catch (CachedStringDownload.ConnectionException e) {
				e.printStackTrace();
				Crashlytics.log(e.getMessage());
			} catch (NullPointerException e) {
				e.printStackTrace();
				Crashlytics.log(e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so swapping the whole list here keeps the adapter from seeing
			// a list that is only half built.
			sites = loaded;
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
			
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			
			if(loadingText != null) {
				loadingText.setVisibility(View.GONE);
			}
		}
	}

	static final class ViewHolder {
		public TextView titleView;
		public ImageView logoView;
	}

	private final class SiteEntry {
		public String title;
		public String logo;
		public String name;
		public int id;
	}

	public class AlsoOnFennoVelAdapter extends BaseAdapter {

		private final Context context;

		public AlsoOnFennoVelAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Treats a null list as empty, so the ListView can be bound before any data arrives.
			return sites != null ? sites.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return sites != null ? sites.get(position) : 0;
		}


		@Override
		public long getItemId(int position) {
			return sites != null ? sites.get(position).id : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// View holder pattern: the two child views are looked up once per inflated row and
			// then reused through the tag when Android recycles the row.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.also_on_fennovel, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.sitetitle);
				viewHolder.logoView = (ImageView) convertView
						.findViewById(R.id.sitelogo);
				convertView.setTag(viewHolder);


			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SiteEntry entry = sites.get(position);
			viewHolder.titleView.setText(entry.title);

			String imageUrl = entry.logo;
			
			// A recycled row may still have a logo request running from its previous entry; for a
			// blank URL that request is cancelled and the image is cleared, so the old logo cannot
			// land in this row.
			if(!Utils.isEmpty(imageUrl)) {
				picasso.load(imageUrl)
				.placeholder(R.drawable.empty_photo)
				.into(viewHolder.logoView);
			} else {
				picasso.cancelRequest(viewHolder.logoView);
				viewHolder.logoView.setImageDrawable(null);
			}
			return convertView;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Times the cancel call and logs the elapsed milliseconds at error level under the tag
		// "timelog 1".
		long currentTimeMillis = System.currentTimeMillis();
		loadTask.cancel(true);
		long currentTimeMillis2 = System.currentTimeMillis();
		Log.e("timelog 1", Long.toString(currentTimeMillis2-currentTimeMillis));

		// The site's name, title, logo URL and id are all passed as extras, so RebelSite can show
		// the site without loading this feed again.
		Intent nextIntent = new Intent(getActivity(), RebelSite.class);
		nextIntent.putExtra("sitename", sites.get(position).name);
		nextIntent.putExtra("sitetitle", sites.get(position).title);
		nextIntent.putExtra("sitelogo", sites.get(position).logo);
		nextIntent.putExtra("siteid", sites.get(position).id);
		startActivity(nextIntent);

	}

}
