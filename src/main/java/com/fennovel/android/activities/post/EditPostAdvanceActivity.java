/*
 * Edits a post's tags, its direct link-out flag and its source url, which arrive as intent extras
 * and are returned in the result intent on save. Tags live in the tags list, and each tag chip
 * stores its index in that list. Removing a chip never shrinks the list; it overwrites the entry
 * with a marker string that save skips. Because of this, the indexes held by the other chips stay
 * valid.
 */
package com.fennovel.android.activities.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.views.PredicateView;

import java.util.ArrayList;

public class EditPostAdvanceActivity extends ActionBarActivity implements View.OnClickListener {
	private LinearLayout tagContainer;
	private EditText tagEditText;
	private CheckBox linkOutCheckBox;
	private EditText sourceUrlField;
	/**
	 * The index the next tag will get in tags; it grows with every added tag, so each chip's
	 * stored index matches its list position.
	 */
	private int tagCounter = 0;
	private ArrayList<String> tags;

	// Adds the tag currently typed in the tag field
	static void addTagFromInput(EditPostAdvanceActivity activity) {
		// Passing null makes addTag read the text field.
		activity.addTag(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_post_advance);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		tagContainer = (LinearLayout) this.findViewById(R.id.linearEditTag);
		tagEditText = (EditText) this.findViewById(R.id.editTextTag);
		linkOutCheckBox = (CheckBox) this.findViewById(R.id.checkBoxLinkOut);
		sourceUrlField = (EditText) this.findViewById(R.id.editTextSourceUrl);
		tagEditText.setOnKeyListener(new EnterKeyListener(this));
		tags = new ArrayList<String>();
		
		// The activity must be started with extras; getExtras returns null otherwise.
		Bundle extras = getIntent().getExtras();
		String[] tagArray = extras.getStringArray("tags");
		if(tagArray != null) {
			for(int i = 0; i < tagArray.length; i++){
				this.addTag(tagArray[i]);
			}
		}
		
		boolean isDirectLinkOut = extras.getBoolean("directLinkOut", false);
		linkOutCheckBox.setChecked(isDirectLinkOut);
		
		String originalUrl = extras.getString("originalUrl");
		// A missing url is shown as an empty field.
		if(originalUrl == null) {
			originalUrl = "";
		}
		sourceUrlField.setText(originalUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_post_advance, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.save) {
			Intent intent = new Intent();
			// The array has one slot per list entry, so removed tags leave null slots, e.g. ["a",
			// marker, "c"] becomes ["a", null, "c"].
			String[] tagArray = new String[tags.size()];
			for(int i = 0; i < tags.size(); i++){
				if (!tags.get(i).equals("??!\u00a1\u00a1!\u00bf\u00bf")) {
					tagArray[i] = tags.get(i);
				}
			}
			intent.putExtra("tags", tagArray);
			intent.putExtra("directLinkOut", linkOutCheckBox.isChecked());
			intent.putExtra("originalUrl", sourceUrlField.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void addTag(String str) {
		if(str == null) {
			str = tagEditText.getText().toString();
		}
		// Empty and duplicate strings are ignored; since a removed tag is overwritten by the
		// marker, the same text can be added again.
		if (!str.equals("") && !tags.contains(str)) {
			PredicateView tagLayout = (PredicateView) findViewById(R.id.predicate_layout);
			tagLayout.setVisibility(View.VISIBLE);
			LayoutInflater mInflater = getLayoutInflater();
			TextView textView = (TextView) mInflater.inflate(R.layout.template_tag_textview, null);
			// Only the display is shortened: a 35-character tag shows its first 30 trimmed
			// characters plus "...", while the full string is stored.
			if(str.trim().length() > 30){
				textView.setText(str.trim().subSequence(0, 30) +"...");
			} else {
				textView.setText(str);
			}
			
			textView.setOnClickListener(this);
			textView.setTag(R.layout.template_tag_textview, tagCounter);

			Animation animation = new AlphaAnimation(0.0f, 1.0f );
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(1000);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(animation);
			textView.setAnimation(set);
			
			textView.setVisibility(View.VISIBLE);
			tagCounter++;
			// Tags starting with "~" are counted, stored and returned on save, but get no visible
			// chip.
			if(!str.startsWith("~")) {
				tagLayout.addView(textView, new PredicateView.LayoutParams(10, 10));
			}
			tags.add(str);
			// The field is cleared even when the tag came from the extras.
			tagEditText.setText("");
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonAddTag: {
			addTag(null);
			break;
		}
		
		default:
			// Only tag chips carry this key; all other views are ignored.
			if (view.getTag(R.layout.template_tag_textview) != null) {
				// Made non-clickable so a second tap during the fade cannot remove the tag again.
				view.setClickable(false);
				//delete tag
				Animation animation = new AlphaAnimation(1.0f, 0.0f );
				animation.setInterpolator(new AccelerateInterpolator());
				animation.setDuration(1000);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(animation);
				Animation.AnimationListener listener = new AnimationHideListener(this, view);
				set.setAnimationListener(listener);
				view.startAnimation(set);
				int tagPosID = Integer.parseInt(view.getTag(R.layout.template_tag_textview).toString());
				// Marked rather than removed, so the indexes held by later chips still point at
				// their own entries.
				tags.set(tagPosID, "??!\u00a1\u00a1!\u00bf\u00bf");
			}
			break;
		}
	}
}
