/*
 * Builds the form for one feed source (twitter, instagram, rss, youtube, tumblr, pinterest or
 * stocktwits) and sends it to the server. onCreate fills the publish-access spinner for the type.
 * When a stored feed's JSON is passed, populateFromJson locks the feed text and restores publish
 * access, rating and filter chips. Chips are kept in the filters list, and each chip carries its
 * own index there as a tag; removing a chip overwrites its slot with a marker string instead of
 * shrinking the list. Saving runs AddFeedAsync, which normalises the input, merges it into the
 * stored JSON or a new object, PUTs or POSTs it and then finishes with a result code.
 */
package com.fennovel.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.ContentandFeedsFragment;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.PredicateView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a new feed or editing a stored one. The "type", "id" and "response" extras pick
 * the layout, and the outcome goes back through setResult with RESULT_OK, RESULT_DO_NOTHING or
 * RESULT_ERROR.
 */
public class AddFeed extends ActionBarActivity  implements View.OnClickListener {
	private Spinner publishAccessSpinner;
	private RatingBar ratingBar;
	private LinearLayout ratingLayout, filtersLayout;
	private EditText feedEditText;
	private Context context;
	private ImageView feedIcon;
	/**
	 * Stays -1 when the intent has no id; saving uses PUT only for values above 0 and POST
	 * otherwise.
	 */
	private int feedId;
	private String type, json;
	private EditText filterEdit;
	/**
	 * Holds every accepted filter in the order it was added. Entries are never removed, only
	 * overwritten with the marker in onClick, so a chip's tag stays a valid index.
	 */
	private ArrayList<String> filters;
	/**
	 * Next chip tag. It is incremented together with each filters.add and starts at 0 with an
	 * empty list, so it always equals filters.size().
	 */
	private int tagCount = 0;
	/**
	 * True when the "response" extra is non-empty, meaning an existing feed is being edited.
	 */
	private boolean isEditing = false;

	/**
	 * Has the same value as Activity.RESULT_OK; the other two codes let the caller tell a cancel
	 * apart from a failed save.
	 */
	public static final int RESULT_OK = -1;
	public static final int RESULT_DO_NOTHING = 3;
	public static final int RESULT_ERROR = 4;

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.add_feed);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		feedId = getIntent().getIntExtra("id", -1); 	//if negative then is a new one
		type = getIntent().getStringExtra("type");
		json = getIntent().getStringExtra("response"); 	
		feedEditText = (EditText) findViewById(R.id.editText);
		feedIcon = (ImageView) findViewById(R.id.feedIcon);
		publishAccessSpinner = (Spinner)findViewById(R.id.publishAccess);
		ratingBar = (RatingBar)findViewById(R.id.rating);
		ratingLayout = (LinearLayout)findViewById(R.id.layoutRating);
		filtersLayout = (LinearLayout)findViewById(R.id.layoutFilters);

		isEditing = !Utils.isEmpty(json);

		String option = type;
		feedEditText.setEnabled(true);
		// Twitter lists five options in display order, but their ids are 2, 1, 3, 4, 5, so
		// restoring a choice has to search by id rather than by position.
		if (option.equals("twitter")) {
			feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.twitter_blue));
			feedEditText.setHint(R.string.add_username_or_hashtag);

			ArrayList<PublishOption> publishOptions = new ArrayList<PublishOption>();
			publishOptions.add(new PublishOption(R.string.post_tweets_and_retweets, 2)); 
			publishOptions.add(new PublishOption(R.string.post_only_tweets_not_retweets, 1));
			publishOptions.add(new PublishOption(R.string.save_tweets_and_retweets_to_draft, 3));
			publishOptions.add(new PublishOption(R.string.save_tweets_to_drafts_ignore_retweets, 4));
			publishOptions.add(new PublishOption(R.string.just_show_timeline, 5));

			ArrayAdapter<PublishOption> adapter = new ArrayAdapter<PublishOption>(context, android.R.layout.simple_spinner_dropdown_item, publishOptions);
			publishAccessSpinner.setAdapter(adapter);
			ratingBar.setRating(3);
			ratingLayout.setVisibility(View.VISIBLE);

			// Filter chips are shown only when editing an existing feed.
			if (isEditing)	
				filtersLayout.setVisibility(View.VISIBLE);		
		} else if (option.equals("instagram")) {
			feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.instagram_color));
			feedEditText.setHint(R.string.add_instagram_username_or_hashtag);

			ArrayList<PublishOption> publishOptions = new ArrayList<PublishOption>();
			publishOptions.add(new PublishOption(R.string._post, 1));
			publishOptions.add(new PublishOption(R.string.save_to_drafts, 3));

			ArrayAdapter<PublishOption> adapter = new ArrayAdapter<PublishOption>(context, android.R.layout.simple_spinner_dropdown_item, publishOptions);
			publishAccessSpinner.setAdapter(adapter);
			ratingBar.setRating(3);
			ratingLayout.setVisibility(View.VISIBLE);
		
			if (isEditing)	
				filtersLayout.setVisibility(View.VISIBLE);
		} else {

			// Every other type shares the post and save-to-drafts options and hides rating and
			// filters. A type outside the names below keeps the layout's default icon and hint.
			if (type.equals("pinterest")){
				feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.pinterest_color));
				feedEditText.setHint(R.string.enter_pinterest_feed);
			} else if (type.equals("stocktwits")){
				feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.stock_twits));
				feedEditText.setHint(R.string.enter_stocktwits_feed);
			} else if (type.equals("tumblr")){
				feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.tumblr_icon));
				feedEditText.setHint(R.string.enter_tumblr_feed);
			}

			if (type.equals("rss")){
				feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.rss_color));
				feedEditText.setHint(R.string.enter_rss_feed);
			} else if (type.equals("youtube")){
				feedIcon.setImageDrawable(getResources().getDrawable(R.drawable.youtube_color));
				feedEditText.setHint(R.string.add_youtube_username_or_search_query);
			}

			ArrayList<PublishOption> publishOptions = new ArrayList<PublishOption>();
			publishOptions.add(new PublishOption(R.string._post, 1));
			publishOptions.add(new PublishOption(R.string.save_to_drafts, 3));

			ArrayAdapter<PublishOption> adapter = new ArrayAdapter<PublishOption>(context, android.R.layout.simple_spinner_dropdown_item, publishOptions);
			publishAccessSpinner.setAdapter(adapter);

			ratingLayout.setVisibility(View.GONE);
			ratingBar.setRating(-1);	// needed cause is executed there	
			filtersLayout.setVisibility(View.GONE);
		}

		// The filter input gets a key listener only in the case where the filter layout is shown;
		// otherwise filterEdit stays null.
		if (!Utils.isEmpty(json) && (type.equals("twitter") || type.equals("instagram"))) {
			filterEdit = (EditText) findViewById(R.id.addFilter);

			filterEdit.setOnKeyListener(new AddFeedKeyListener(this));			
		}
		// Must be created before populateFromJson, because its addFilter calls add to this list.
		filters = new ArrayList<String>();
		
		if (isEditing) {
			try{
				// A malformed stored JSON is only logged, and whatever was restored before the
				// failing key stays on the form.
				populateFromJson(type, json);
			} catch (JSONException jsone) {
				Crashlytics.log(jsone.getMessage()); 
			}			
		}
	}
	
	@SuppressLint("NewApi") 
	private void populateFromJson(String type, String json) throws JSONException {
		getSupportActionBar().setTitle(getString(R.string.edit_feed));

		JSONObject jsonObject = new JSONObject(json); 					
		int publishAccess = jsonObject.getInt("publish_access");
		
		feedEditText.setEnabled(false);
		feedEditText.setInputType(InputType.TYPE_NULL); // no input
		feedEditText.setTextColor(getResources().getColor(R.color.fennovel_black_clearer)); //so it doesnt look disabled

		// setBackground exists from Jelly Bean on; older versions need the deprecated
		// setBackgroundDrawable.
		if (Utils.hasJellyBean()) 
			feedEditText.setBackground(getResources().getDrawable(R.drawable.disable_post_edittext_border)); // border
		else 
			feedEditText.setBackgroundDrawable(getResources().getDrawable(R.drawable.disable_post_edittext_border)); // border

		// The key that holds the feed text depends on the type: screen_name for twitter, query for
		// youtube, url or else name for rss and tumblr, and name for the rest.
		if (type.equals("twitter")) 
			feedEditText.setText(jsonObject.getString("screen_name")); 
		else if (type.equals("youtube")) 
			feedEditText.setText(jsonObject.getString("query"));
		else if (type.equals("rss") || type.equals("tumblr"))  {
			if (jsonObject.has("url"))	
				feedEditText.setText(jsonObject.getString("url")); 
			else 
				feedEditText.setText(jsonObject.getString("name"));	
		} else
			feedEditText.setText(jsonObject.getString("name"));
   	
		// Selects by publish_access id; if no option matches, the spinner keeps its first entry.
		selectPublishAccess(publishAccessSpinner, publishAccess);

		// has rating?
		if (jsonObject.has("rating") && ratingBar.getVisibility() == View.VISIBLE) 
			ratingBar.setRating(jsonObject.getInt("rating")); 

		// has filters?
		if (jsonObject.has("filters") && (type.equals("twitter") || type.equals("instagram"))) {
			// filters may be stored as a JSON array. If getJSONArray fails, the value is read as
			// one comma-separated string, so "a,b" gives chips a and b.
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("filters");

				for (int i = 0; i < jsonArray.length(); i++) {
					addFilter(jsonArray.getString(i));
				}
			} catch(JSONException filterArrayEx) {
				// this are commas separated filters again
				try {
					String[] filtersArray = jsonObject.getString("filters").split(",");
					for (int i = 0 ; i < filtersArray.length; i++)
						addFilter(filtersArray[i]);
				} catch (JSONException filterEx) {
					Crashlytics.log(filterArrayEx.getMessage()); 
				}									
			}
		}
	}

	/**
	 * Selects the first spinner entry whose publishAccess equals id and stops there; when nothing
	 * matches, the current selection is left unchanged.
	 */
	private static void selectPublishAccess(Spinner spin, long id) {
		ArrayAdapter<PublishOption> adapter = (ArrayAdapter<PublishOption>)spin.getAdapter();
		for(int position = 0; position < adapter.getCount(); ++position) {	
			if (adapter.getItem(position).publishAccess == id) {
				spin.setSelection(position);
				break;
			}
		}
	}

	/**
	 * A null input means the text is read from filterEdit, which must then exist. Empty text and
	 * filters already in the list are ignored. A removed chip leaves the marker in its slot, so
	 * the same filter can be added again later.
	 */
	void addFilter(String input){		
		String filter = input;
		if (filter == null) 
			filter = filterEdit.getText().toString();

		if(!filter.equals("") && !filters.contains(filter)) {		
			PredicateView layout = (PredicateView)findViewById(R.id.predicate_filter_layout);
			LayoutInflater inflater = getLayoutInflater();
			// Only the chip text is shortened: a 40-character filter shows its first 30 trimmed
			// characters plus "...", while filters keeps the full string.
			TextView listItem = (TextView) inflater.inflate(R.layout.template_tag_textview, null);

			// cut filters to max 30 chars  
			if (filter.trim().length() > 30)
				listItem.setText(filter.trim().subSequence(0, 30) + "...");
			else 
				listItem.setText(filter);

			listItem.setOnClickListener(this);
			// The tag is this chip's index in filters, which onClick reads back to mark the right
			// slot.
			listItem.setTag(R.layout.template_tag_textview, tagCount);

			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(1000);

			AnimationSet animation = new AnimationSet(false); 
			animation.addAnimation(fadeIn);
			listItem.setAnimation(animation);
			listItem.setVisibility(View.VISIBLE);

			tagCount++;

			layout.addView(listItem, new PredicateView.LayoutParams(10, 10));
			filters.add(filter);	
			// Clears the input after every accepted filter, including the ones restored from JSON.
			filterEdit.setText("");			
		}
	}

	/**
	 * Pairs a label resource with the publish_access id sent to the server. ArrayAdapter displays
	 * toString, so the label is resolved through the activity's resources, which this inner
	 * non-static class can reach.
	 */
	private final class PublishOption {
		public final int labelRes;   
		public final int publishAccess; 

		public PublishOption(int labelRes, int publishAccess) {
			this.labelRes = labelRes;
			this.publishAccess = publishAccess;
		}

		public final String toString() {
			return getResources().getString(this.labelRes);
		}
	}

	/**
	 * Takes all of its input in the constructor, so the form is read on the UI thread when Save is
	 * pressed. doInBackground sends the request, and onPostExecute sets the result and finishes
	 * the activity.
	 */
	public class AddFeedAsync extends AsyncTask<Void, Void, JSONObject> {
		private final String filter, type, json;
		final int publishAccess, feedId, rating;

		public AddFeedAsync (int feedId, String type, String feed, int publishAccess, int rating, String json) {
			this.feedId = feedId;
			this.type = type;

			final String filterReturn;
			// A null or empty feed, or any text containing a space, gives an empty filter, which
			// doInBackground treats as failure.
			if (feed == null  || feed.compareTo("") == 0)
				filterReturn = "";
			else {
				// spaces not allowed
				if( feed.contains(" ")) {
					filterReturn = "";
				} else if (type.equals("rss") || type.equals("pinterest")  || type.equals("youtube")) {
					filterReturn = feed;
				} else if (type.equals("tumblr")) {
					filterReturn = "http://%tumblrname%.tumblr.com/rss".replace("%tumblrname%", feed);
				} else {
					// all this are for hashtags of twitter
					String tagged = feed;
					// Twitter, instagram and stocktwits get a "#" prefix when the text starts with
					// neither "@" nor "#". So "news" becomes "#news" and passes the hashtag
					// pattern, "@a" fails as too short, and "@bob/friends" passes as a list.
					if (!feed.matches("^(@|#).*"))	
						tagged = "#" + feed;

					// '@' or '#' can't be alone; only users, user lists and single-word hashtags are accepted
					if(        !tagged.matches("^@[A-Za-z0-9_]{2,}$")  		//@screen_name (users)
							&&!tagged.matches("^@[A-Za-z0-9_]{2,}\\/.+$") //@screen_name/list (user's list)
							&&!tagged.matches("^#?\\w+$") ){ 				//#hashtag (hashtags only, no sentences or urls))
						filterReturn = "";
					} else
						filterReturn = tagged;
				}
			}

			this.filter = filterReturn;

			// rating
			int rating1;
			// A rating of -1 means none was given. Youtube then defaults to 2, other types besides
			// twitter and instagram keep -1, and twitter and instagram get 2 for text typed with
			// "#" and 3 otherwise. The check uses the raw text, so "news" gets 3 even though it is
			// saved as "#news".
			if (rating == -1) {
				if (!type.equals("twitter") && !type.equals("instagram")) {
					rating1 = type.equals("youtube")? 2: -1;
				} else 
					// twitter #hashtag filters is more restrictive
					rating1 = (feed.startsWith("#"))? 2: 3;	//defaults, recommended			
			} else 
				rating1 = rating;

			this.rating = rating1;
			

			// publish access						
			int publishAccess1;
			// A publish access of -1 picks a default: twitter gets 4 for "#" text and 2 otherwise,
			// instagram gets 3 or 1, and every other type gets 1.
			if (publishAccess == -1) {
				if (type.equals("twitter")) {	
					// twitter #hashtag defaults
					publishAccess1 = (feed.startsWith("#"))? 4: 2;
				} else if (type.equals("instagram")) {
					// instagram #hashtag defaults
					publishAccess1 = (feed.startsWith("#"))? 3: 1;
				} else 
					publishAccess1 = 1;	
			} else
				publishAccess1 = publishAccess;
			this.publishAccess = publishAccess1;
			
			this.json = json;
		}

		/**
		 * Returns the server's JSON on a 200 reply. It returns null for an empty filter, a JSON
		 * error, a null or non-200 response, or a body that can't be read.
		 */
		protected JSONObject doInBackground(Void... arg0) {
			if (filter.compareTo("") == 0) 
				// no valid filter is passed
				return null;

			try {				
				String type = this.type;
				int siteId;  
				String name;
				String screenName;
				String query;
				String stocktwitsId;
				String url;
				int rating;
				int publish_access;

				// The feed is always attached to the site id from
				// RebelUserInfo.getLastOwnSiteId().
				siteId = RebelUserInfo.getLastOwnSiteId();

				// if feed json is empty is a newly created feed								
				JSONObject jsonObject;				
				
				 // Editing starts from the stored object, so keys this screen doesn't touch are
				 // sent back as they were, and new values overwrite the keys set below.
				 if (json != null)
					 jsonObject = new JSONObject(json); 														
				 else 					
					 jsonObject = new JSONObject();					 
				
				 jsonObject.put("site_id", siteId);
				 jsonObject.put("publish_access", publish_access = this.publishAccess);
				
				// The filter is stored under a type-specific key: screen_name, query, name,
				// stocktwits_id, or url for every other type.
				if (type.equals("twitter")) {
					// Twitter
					screenName = filter;
					jsonObject.put("screen_name", screenName);
					
				} else if (type.equals("youtube")) {
					query = filter;
					jsonObject.put("query", query);
				} else if (type.equals("instagram")) {
					// Instagram
					name = filter;
					jsonObject.put("name", name);
				} else if (type.equals("stocktwits")) {
					// Stocktwits
					stocktwitsId = filter;
					jsonObject.put("stocktwits_id", stocktwitsId);
				} else {
					// RSS, tumblr & pinterest
					url = filter;
					jsonObject.put("url", url);
				}
				// The rating is only sent for twitter, instagram and youtube; for other types the
				// computed value, including -1, is dropped.
				rating = this.rating;
				// twitter, instagram and youtube handle rating
				if (type.equals("twitter") || type.equals("instagram") || type.equals("youtube")) 				
					jsonObject.put("rating", rating);

				//filters
				if (type.equals("twitter") || type.equals("instagram")) {
					// Rebuilt from the chips on every save, skipping the removed-filter marker. If
					// nothing is left, a stored "filters" key is replaced with an empty array.
					JSONArray filtersJson = new JSONArray();
					for (String filter:filters){
						if(!filter.equals("??!¡¡!!¡¡!¿¿"))
							filtersJson.put(filter);						
					}

					if (filtersJson.length() > 0 || jsonObject.has("filters"))
						jsonObject.put("filters", filtersJson); 
				}
				
				HttpResponse response;
				// The endpoint comes from ContentandFeedsFragment for this type and id. Ids above
				// 0 update with PUT; 0 and -1 create with POST.
				String endPoint = ContentandFeedsFragment.getContentAndFeedEndpoint(this.type, feedId);
				
				if (feedId > 0)																		
					response = SimpleRequest.PUT(endPoint, jsonObject);		 	
				else 
					response = SimpleRequest.POST(endPoint, jsonObject);

				if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					// Then is successful
					HttpEntity entity = response.getEntity();
					String responseString = null;
					try {
						// A read failure is only logged and leaves responseString null, so the
						// task reports failure.
						responseString = EntityUtils.toString(entity);
					} catch (ParseException parser) { Crashlytics.log(parser.getMessage()); } 
					catch (IOException io) { Crashlytics.log(io.getMessage()); }

					if (responseString != null)
						return new JSONObject(responseString); 	
				}					
			} catch (JSONException e) { 
				Crashlytics.log(e.getMessage()); 
			}		

			return null; 	// if here then it has failed
		}

		/**
		 * On success, the server JSON goes back as a string in "result", together with the feed
		 * type. Any failure returns RESULT_ERROR with no extras. The screen closes in both cases,
		 * so a rejected input can't be corrected in place.
		 */
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
						
			if (result != null) {
				Intent i = new Intent();
				i.putExtra("result", result.toString());
				i.putExtra("type", type);						
				setResult(RESULT_OK, i);
			}
			else { 
				Intent i = new Intent();
				setResult(RESULT_ERROR, i);
			}
			finish();
		}	
	}



	@Override
	public void onClick(View view) {
		// A click on the feed icon does nothing. Any view carrying the chip tag is treated as a
		// filter chip: it fades out and its slot in filters is marked.
		if (view.getId() == R.id.feedIcon) {
		} else if (view.getTag(R.layout.template_tag_textview) != null) {
			// it's a filter
			view.setClickable(false);

			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setInterpolator(new AccelerateInterpolator());
			fadeOut.setDuration(1000);

			AnimationSet animation = new AnimationSet(false); 
			animation.addAnimation(fadeOut);
			animation.setAnimationListener(new HideOnAnimationEndListener(this,view));
			view.startAnimation(animation);

			int tag = Integer.parseInt(view.getTag(R.layout.template_tag_textview).toString());
			// The slot keeps its place so that later tags stay valid; doInBackground leaves this
			// marker out when it builds the filters array.
			filters.set(tag, "??!¡¡!!¡¡!¿¿");
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_edit_feeds_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case android.R.id.home:
			// app icon in action bar clicked; go home
			Intent i = new Intent();
			// Up sets RESULT_DO_NOTHING, a code distinct from the error result, before closing.
			setResult(RESULT_DO_NOTHING, i);
			this.finish();
			
			return super.onOptionsItemSelected(item);
		
		case R.id.save:
			// The rating is -1 when the rating layout is hidden and the bar reads 0, which lets
			// AddFeedAsync choose the default. The save runs on the thread-pool executor, and the
			// activity finishes in onPostExecute.
			new AddFeedAsync(feedId, type, 
					feedEditText.getText().toString(), ((PublishOption) publishAccessSpinner.getSelectedItem()).publishAccess, 
					(ratingLayout.getVisibility() == View.GONE && ratingBar.getRating() == 0) ? -1 : (int)ratingBar.getRating(), json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}		
	}
}
