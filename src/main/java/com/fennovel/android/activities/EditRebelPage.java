/*
 * Lets the user create a new sub page of a site or edit an existing one. onCreate reads the intent
 * extras and, when editing, fills the form from the cached sub page; spinner choices and tag
 * clicks then update the form state. The save action turns that state into a SubPageVO and sends
 * it to the sub pages service. The type spinner position decides which option block shows and how
 * the page URL is built. Tags are kept in tagsList and as views linked to it by a stored index,
 * and removing a tag replaces its entry with a marker string instead of deleting it.
 */
package com.fennovel.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.subpages.NewSubPageResponse;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.api.subpages.SubPagesServices;
import com.fennovel.android.data.Constants;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.sub_page;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.RMStyle;
import com.fennovel.android.views.PredicateView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class EditRebelPage extends ActionBarActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener{

	private EditText subpageTitle, subpageDesc;
	private Integer order;
	
	private boolean isPublic;
	private LinearLayout tagsOptionsLayout, siteOptionsLayout, urlOptionsLayout;
	private EditText subpageSite, subpageUrl, subpageTagToAdd;
	private Spinner spinnerType, spinnerStatus;
	/**
	 * Index given to the next tag view; it rises with every entry added to tagsList, so a view's
	 * stored index equals its position in that list.
	 */
	private int tagCounter=0;
	/**
	 * Both ids stay -1 when the intent lacks them, and a subpageid of -1 makes savePage create a
	 * page rather than edit one.
	 */
	private int siteid = -1;
	private int subpageid = -1;
	private ArrayList<String> tagsList;
	/**
	 * Tags passed in the intent, added to the form only when an existing page is edited.
	 */
	private String[] tags;
	private sub_page currentSubpage;
	boolean newPage;
	SubPagesServices subPagesService;
	ActionBarActivity hostActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_rebel_page);
		hostActivity = EditRebelPage.this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Missing extras fall back to false, -1 or 0, and newName may be null.
		newPage = getIntent().getBooleanExtra("isNew", false);
		siteid = getIntent().getIntExtra("siteid", -1);
		subpageid = getIntent().getIntExtra("subpageid", -1);
		tags = getIntent().getStringArrayExtra("tags");
		order = getIntent().getIntExtra("order", 0);
		String newName = getIntent().getStringExtra("newName");

		// Only a positive id gets the edit title, so an id of 0 still shows the add title.
		if (subpageid > 0) {
			getSupportActionBar().setTitle(R.string.edit_rebel_page); 
		} else {
			getSupportActionBar().setTitle(R.string.add_rebel_page);
		}

		// Looked up in every mode but read only in the edit branch below, which needs it to be
		// non-null.
		currentSubpage = RebelUserInfo.getSubPage(siteid, subpageid);

		subpageTitle = (EditText) findViewById(R.id.editTextTitle);
		subpageDesc = (EditText) findViewById(R.id.editTextDescription);
		subpageUrl = (EditText) findViewById(R.id.editUrl);
		subpageSite = (EditText) findViewById(R.id.editSite);

		spinnerType = (Spinner) findViewById(R.id.spinnerSubpageType);
		spinnerStatus = (Spinner) findViewById(R.id.spinnerSubpageStatus);

		tagsOptionsLayout = (LinearLayout) findViewById(R.id.subpagesOptionsTags);
		siteOptionsLayout = (LinearLayout) findViewById(R.id.subpagesOptionsSite);
		urlOptionsLayout = (LinearLayout) findViewById(R.id.subpagesOptionsUrl);

		subpageTagToAdd = (EditText) findViewById(R.id.editTextTag);
		subpageTagToAdd.setOnKeyListener(new EditPageKeyListener(this));

		tagsList = new ArrayList<String>();

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		spinnerType.setOnItemSelectedListener(this);
		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter
				.createFromResource(this, R.array.subpages_type,
						android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinnerType.setAdapter(typeAdapter);

		spinnerStatus.setOnItemSelectedListener(this);
		ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter
				.createFromResource(this, R.array.subpages_status,
						android.R.layout.simple_spinner_item);
		statusAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStatus.setAdapter(statusAdapter);

		// A new page may be seeded with a name, which becomes both its title and its first tag.
		if (newPage) {
			if (!Utils.isEmpty(newName)) {
				subpageTitle.setText(newName);
				addTag(newName);
			}
		}

		else {
			subpageTitle.setText(currentSubpage.getTitle());
			subpageDesc.setText(currentSubpage.getAbout_html());
			subpageUrl.setText(currentSubpage.getUrl());
			subpageSite.setText(currentSubpage.getUrl());

			// The status spinner is matched by its visible text, so these strings must equal
			// entries in the status array.
			if (currentSubpage.getIspublic()) {
				isPublic = true;
				Utils.selectDefaultSpinnerItemByValue(spinnerStatus, getResources().getString(R.string.public_string));
			} else {
				isPublic = false;
				Utils.selectDefaultSpinnerItemByValue(spinnerStatus,getResources().getString(R.string.hidden));
			}

			// The stored type indexes Constants.SUBPAGE_TYPES and picks the option block, so it
			// must be in range for that array.
			Utils.selectDefaultSpinnerItemByValue(spinnerType, Constants.SUBPAGE_TYPES[currentSubpage.getType().intValue()]);
			showOptionsForType(currentSubpage.getType().intValue());

			if (tags != null) {
				for (int i = 0 ; i < tags.length ; i++) {
					addTag(tags[i]);
				}
			}
		}

	}

	/**
	 * Shows exactly one option block for types 0 (tags), 1 (site) and 2 (URL); any other value
	 * leaves visibility unchanged.
	 */
	private void showOptionsForType(int type) {
		switch(type) {
		case 0:
			tagsOptionsLayout.setVisibility(View.VISIBLE);
			siteOptionsLayout.setVisibility(View.GONE);
			urlOptionsLayout.setVisibility(View.GONE);
			break;
		case 1:
			siteOptionsLayout.setVisibility(View.VISIBLE);
			tagsOptionsLayout.setVisibility(View.GONE);
			urlOptionsLayout.setVisibility(View.GONE);
			break;
		case 2:
			urlOptionsLayout.setVisibility(View.VISIBLE);
			siteOptionsLayout.setVisibility(View.GONE);
			tagsOptionsLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds a tag to tagsList and, unless it starts with "~", shows it as a clickable view that
	 * fades in. A null argument takes the text from the tag input field. Empty text or a tag
	 * already in the list is ignored, and the input field is cleared after each add.
	 */
	void addTag(String tagStr) {

		if (tagStr == null) {
			tagStr = subpageTagToAdd.getText().toString();
		}

		if (! tagStr.equals("") && ! tagsList.contains(tagStr)) {
			PredicateView predicateView = (PredicateView) findViewById(R.id.predicate_layout);
			predicateView.setVisibility(View.VISIBLE);
			TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.template_tag_textview, null);

			// Long tags are cut for display only: a trimmed tag of 40 characters shows its first
			// 30 plus "...", while tagsList keeps the full text.
			if (tagStr.trim().length() > 30) {
				tagView.setText(tagStr.trim().subSequence(0, 30) + "...");
			} else {
				tagView.setText(tagStr);
			}

			tagView.setOnClickListener(this);
			// onClick reads this stored index to find the tag's slot in tagsList.
			tagView.setTag(R.layout.template_tag_textview, tagCounter);

			//animation
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(1000);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(animation);
			tagView.setAnimation(animationSet);
			tagView.setVisibility(View.VISIBLE);
			tagCounter++;
			//end animation

			if (! tagStr.startsWith("~")) {
				predicateView.addView(tagView, new PredicateView.LayoutParams(10,10));
			}
			tagsList.add(tagStr);
			subpageTagToAdd.setText("");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		RMTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		RMTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.edit_navigation_actionbar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation reports a cancelled result to the caller before closing.
		case android.R.id.home:
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
			break;
		case R.id.save:
			savePage();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.spinnerSubpageType:
			break;
		default:
			break;
		}

		// Only tag views carry this key, so clicks on any other view have no effect.
		if (v.getTag(R.layout.template_tag_textview) != null) {

			// Disabling the view stops a second click from restarting the fade while it runs.
			v.setClickable(false);

			Animation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(1000);

			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(animation);
			// The listener receives the view so it can act on it once the fade ends.
			animationSet.setAnimationListener(new EditAnimationEndListener(this, v));
			v.startAnimation(animationSet);

			// Mark the tag as removed; its position in the list stays the same
			int pos = Integer.parseInt( v.getTag(R.layout.template_tag_textview).toString() );
			tagsList.set(pos, "??!\u00a1\u00a1!\u00bf\u00bf");

		}

	}

	/**
	 * Builds a SubPageVO from the form and sets its URL according to the type. It then creates or
	 * updates the page through the REST service, and the callback receives the result.
	 */
	private void savePage() {

		SubPageVO subpage = new SubPageVO();
		subpage.setAbout_html(subpageDesc.getText().toString());
		subpage.setCreated_ts(System.currentTimeMillis());
		subpage.setStatus(isPublic ? 2:1); // 2 is public 
		subpage.setPublic(isPublic);
		subpage.setOrder(order);
		subpage.setSite_id(siteid);
		subpage.setTitle(subpageTitle.getText().toString());
		subpage.setType(spinnerType.getSelectedItemPosition());

		// The array keeps one slot per tagsList entry; slots of removed tags are left null rather
		// than compacted.
		String[] tagsArray = new String[tagsList.size()];
		for (int i = 0;i < tagsList.size(); i++) {
			if (! tagsList.get(i).equals("??!\u00a1\u00a1!\u00bf\u00bf")) {
				tagsArray[i] = tagsList.get(i);
			}
		}
		subpage.setTags(tagsArray);

		// For site subpages, check the site name before saving
		if ( subpage.getType() == 1 ) {
			// Spaces in the site name become underscores before the name is checked and saved, so
			// "my site" becomes "my_site".
			subpage.setUrl(subpageSite.getText().toString().replace(" ", "_"));
			HttpResponse response = SimpleRequest.GET_ASYNC("https://www.site-service.example/core/community/site/checkname/?sitename=" + Uri.encode(subpage.getUrl()));

			try {
				JSONObject jsonResponse = SimpleRequest.responseToJSON(response);
				// A true status in the reply shows an alert with the name filled in and aborts the
				// save. A reply that fails to parse is only logged, and the save goes ahead.
				if ( jsonResponse.has("status") && jsonResponse.getBoolean("status") ) {
					String msg =getResources().getString(R.string.site_doesnt_exists).replace("SITENAME", subpage.getUrl());
					Crouton.makeText(hostActivity, msg, RMStyle.ALERT).show();
					return;
				}
			} catch (JSONException e) {
				Crashlytics.log(e.getMessage());
			}
		} else if (subpage.getType() == 2) {
			subpage.setUrl(subpageUrl.getText().toString());
		} else {
			subpage.setUrl(makeUrlFromTitle(subpageTitle.getText().toString()));
		}

		// The service proxy is built on the first save and reused after that.
		if (subPagesService == null) {
			subPagesService = RebelfitAdapter.getRestAdapter().create( SubPagesServices.class );
		}

		// With no existing id, the page is wrapped alone in a NewSubPageResponse that also carries
		// the site id.
		if (subpageid == -1) {

			NewSubPageResponse responseObject = new NewSubPageResponse();
			ArrayList<SubPageVO> al = new ArrayList<SubPageVO>();
			al.add(subpage);
			responseObject.setPages(al);
			responseObject.setSite_id(siteid);

			subPagesService.newSubPage(siteid, responseObject , new SubPageCreateCallback(this));

		} else {

			// An edit sends the page with its id set to the one from the intent.
			subpage.setId(subpageid);
			subPagesService.editSubPage(siteid, subpageid, subpage, new SubPageVoCallback(this));

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

		// The type spinner switches the option block, and the status spinner sets isPublic by
		// comparing the chosen text with the public string.
		switch(parent.getId()) {
		case R.id.spinnerSubpageType:
			showOptionsForType(position);
			break;
		case R.id.spinnerSubpageStatus:
			String val = (String) parent.getItemAtPosition(position);
			isPublic = val.equals(getResources().getString(R.string.public_string));
			break;
		default:
			break;

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Turns a title into a URL slug. Each whitespace character becomes a hyphen, then anything
	 * other than letters, digits, underscores and hyphens is dropped, so "My Page!" becomes
	 * "My-Page".
	 */
	public String makeUrlFromTitle(String s) {
		return s.replaceAll("\\s", "-").
				replaceAll("[^\\w\\-]", "");
	}


}
