/*
 * Shows and edits the settings of the user's own site: its title, its about text and two flags
 * read from the site's stored JSON. onCreateView picks the site, fills the form from the cached
 * site object and records the stored flag values in fields. Choosing save starts UpdateSiteAsync
 * on a thread pool. That task compares the form against the cached site and the recorded flags,
 * then PUTs the stored JSON with each changed key overwritten. onPostExecute shows a confirmation
 * or failure notice and, on success, refreshes the user's sites and clears the download cache.
 */
package com.fennovel.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.site;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.frontend.RMStyle;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteSettingsFragment extends Fragment{

	private EditText siteTitleField;
	private EditText aboutField;
	private CheckBox favoritesToDraftsBox;
	private CheckBox publishWithoutMediaBox;
	private int siteId;
	private site currentSite;

	/**
	 * The flag values as stored when the view was built. UpdateSiteAsync compares the checkboxes
	 * against these, so a flag is sent only when the user changed it. Both stay false when the
	 * stored JSON is null or cannot be read.
	 */
	private boolean favoritesToDrafts;
	private boolean publishPostsWithoutMedia;
	/**
	 * Kept so that onPostExecute can show its notices on this activity.
	 */
	private Activity activity;
	
	/**
	 * The arguments bundle stays empty because the site is chosen in onCreateView, not passed in.
	 */
	public static SiteSettingsFragment newInstance() {
		final SiteSettingsFragment fragment = new SiteSettingsFragment();
	
		final Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		
		final View view = inflater.inflate(R.layout.site_settings, container, false);
		activity = getActivity();
	
		Picasso displayLogoImage = PicassoUtils.with(getActivity());
		// The last own site id is preferred, and 0 counts as none. For example, a last own id of 0
		// and a main id of 7 give siteId 7.
		siteId = RebelUserInfo.getLastOwnSiteId() != 0 ? RebelUserInfo.getLastOwnSiteId() : RebelUserInfo.getMainSiteId();
		// With a non-positive id the bare layout is returned before the fields are looked up, and
		// currentSite stays null. The save branch checks that null and returns early.
		if(siteId>0){
			currentSite = RebelUserInfo.getSite(siteId);
		} else{
			return view;
		}
		
		String display_logo_url = currentSite.getDisplay_logo();
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.site_settings);
		
		
		// The logo goes into an ImageView that is not added to the layout here.
		// SiteSettingsIconCallback receives that view together with this fragment.
		if(display_logo_url != null && display_logo_url.compareTo("")!=0) {
			ImageView logo = new ImageView(getActivity());
			displayLogoImage.load(display_logo_url)
			.into(logo, new SiteSettingsIconCallback(this, logo));
		}
		
		siteTitleField = (EditText)view.findViewById(R.id.edit_site_title);
		aboutField = (EditText)view.findViewById(R.id.edit_site_about);
		favoritesToDraftsBox = (CheckBox) view.findViewById(R.id.checkbox_publish_favorites_to_drafts);
		publishWithoutMediaBox  = (CheckBox) view.findViewById(R.id.checkbox_publish_post_without_media);
		
		
		siteTitleField.setText(currentSite.getTitle());
		aboutField.setText(currentSite.getAbout_html());
		
		// getBoolean throws JSONException for a missing or non-boolean key, and the exception is
		// only logged. If the first key fails, neither checkbox is set from the JSON.
		if(currentSite.getOrigjson()!=null){
			try {
				
				JSONObject jsonObject = new JSONObject(currentSite.getOrigjson());
				this.favoritesToDrafts = jsonObject.getBoolean("favorites_to_drafts");
				this.publishPostsWithoutMedia = jsonObject.getBoolean("publish_posts_without_media");
				favoritesToDraftsBox.setChecked(favoritesToDrafts);
				publishWithoutMediaBox.setChecked(publishPostsWithoutMedia);
			} catch (JSONException e) {
				Crashlytics.log(e.getMessage());
			}
		}
			
		return view;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.site_setting_menu, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
		
			return super.onOptionsItemSelected(item);
		case R.id.save:
			if (currentSite == null) {
				return true;
			}
			// The form values are read here on the UI thread and handed to the task, because
			// doInBackground runs on another thread.
			new UpdateSiteAsync(
					this.siteTitleField.getText().toString(), 
					this.aboutField.getText().toString(), 
					this.publishWithoutMediaBox.isChecked(),
					this.favoritesToDraftsBox.isChecked(),
					currentSite.getOrigjson())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
			
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Not static, so it can read the fragment's siteId, currentSite and recorded flags.
	 */
	public class UpdateSiteAsync extends com.fennovel.android.util.AsyncTask<Void, Void, JSONObject> {

		private final String title;
		private final String emptyPrefix;
		private final String aboutHtml;
		private final boolean publishPostsWithoutMedia;
		private final boolean favoritesToDrafts;
		private final String originalJson;

		public UpdateSiteAsync(String title, String about, boolean publish_posts_without_media, boolean favorites_to_drafts, String originalJson) {
			// Delegates with an empty emptyPrefix.
			this("", title, about, publish_posts_without_media, favorites_to_drafts, originalJson);
			
		}

		public UpdateSiteAsync( String emptyPrefix, String title, String about, boolean publish_posts_without_media, boolean favorites_to_drafts, String originalJson) {
			this.emptyPrefix = emptyPrefix;
			this.title = title;
			this.aboutHtml = about;
			this.publishPostsWithoutMedia = publish_posts_without_media;
			this.favoritesToDrafts = favorites_to_drafts;
			this.originalJson = originalJson;
		}
		
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			JSONObject jObject = null;
			if (siteId > 0) {
				try {
					String title = this.title;
					String aboutHtml = this.aboutHtml;
					boolean publishPostsWithoutMedia = this.publishPostsWithoutMedia;
					boolean favoritesToDrafts = this.favoritesToDrafts;
					
					// Building on the stored JSON sends the unchanged fields back as they were. A
					// null original starts from an empty object.
					JSONObject jObjectNew = this.originalJson != null ? new JSONObject(this.originalJson) : new JSONObject();
					
					boolean modified = false;
					// An empty title is never sent. The about text is sent even when empty, as
					// long as it differs from the cached one.
					if (title != null && !title.equals("") && !title.equals(currentSite.getTitle())) {
						jObjectNew.put("title", title);
						modified = true;
					}
					if (aboutHtml != null && !aboutHtml.equals(currentSite.getAbout_html())) {
						jObjectNew.put("about_html", aboutHtml);
						modified = true;
					}
					// The comparison is against the flags recorded in onCreateView, not against
					// the checkbox's initial state.
					if(favoritesToDrafts !=  SiteSettingsFragment.this.favoritesToDrafts){
						jObjectNew.put("favorites_to_drafts", favoritesToDrafts);
						modified = true;
					} 
					if(publishPostsWithoutMedia !=  SiteSettingsFragment.this.publishPostsWithoutMedia){
						jObjectNew.put("publish_posts_without_media", publishPostsWithoutMedia);
						modified = true;
					} 
					// When nothing changed, no request is made and the result stays null, so
					// onPostExecute takes its failure branch.
					if (!modified) {
						jObjectNew = null;
					}
					
					if (jObjectNew != null) {
						String url = "https://www.sitehost.example/core/mobile/1.0/core/feeds/site/<site_id>";
						// For example, siteId 42 gives a URL ending in /site/42.
						final String api = url.replace("<site_id>", Long.toString(siteId));
						HttpResponse httpResponse = SimpleRequest.PUT(api, jObjectNew);
						// A null response or any status other than 200 leaves the result null.
						if (httpResponse != null) {
							int status = httpResponse.getStatusLine()
									.getStatusCode();

							if (status == 200) {
								HttpEntity entity = httpResponse.getEntity();
								String content = null;
								try {
							        content = EntityUtils.toString(entity);
							    } catch (ParseException e) {
							    	
									Crashlytics.log(e.getMessage());
							    } catch (IOException e) {
									Crashlytics.log(e.getMessage());
							    }
								
								
                                // The body must be a JSON object. An unread body leaves the result null; anything
                                // else throws a JSONException, which is logged below, and the result stays null.
                                jObject = content != null ? new JSONObject(content) : null;
                   

							}
						}
					}
					
					
				} catch (JSONException e) {
					Crashlytics.log(e.getMessage());
				}
			}

			return jObject;
		}
		
		

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			
			// Any non-null parsed body counts as a successful save.
			if (result != null){
				Crouton.makeText(activity, "Saved", RMStyle.CONFIRM).show();
				RebelUserInfo.refreshUserSites(getActivity());
				CachedStringDownload.clearCache();
				
			} else{
				Crouton.makeText(activity, "save failed", RMStyle.ALERT).show();
			}
			
			
		}

	}
}
