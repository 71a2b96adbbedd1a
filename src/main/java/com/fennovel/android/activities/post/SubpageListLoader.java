/*
 * Rebuilds the site selector's list of subpage checkboxes from the site's stored subpage JSON. It
 * fills the selector's title-to-id map and marks which titles start checked in the selector's
 * shared cache. It then adds one row, with a label and a checkbox, plus a divider for each title
 * to subPagesLayout. Each checkbox gets a SubpageCheckListener that writes later changes back into
 * the same cache, keyed by title. Because it creates and attaches views, it has to run on the UI
 * thread.
 */
package com.fennovel.android.activities.post;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.site;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubpageListLoader
  implements Runnable
{
  final EditPostSiteSelector selector;
  final boolean isEditing;
  final int siteId;
  
  SubpageListLoader(EditPostSiteSelector selector, boolean isEditing, int siteId)
  {
    this.selector = selector;
    this.isEditing = isEditing;
    this.siteId = siteId;
  }
  
  public final void run()
  {
    // When editing, existing rows are not cleared, so this run appends to whatever subPagesLayout
    // already holds.
    if (!this.isEditing) {
      this.selector.subPagesLayout.removeAllViews();
    }
    site currentSite = RebelUserInfo.getSite(this.siteId);
    ArrayList<String> titles = new ArrayList<String>();
    try
    {
      JSONArray subpages = new JSONArray(currentSite.getSubpages_json());
      titles.add("Home");
      // The title-to-id map is replaced on each run, while cache keeps earlier
      // selections. "Home" always maps to id 0.
      this.selector.siteIdsByName = new HashMap<>();
      this.selector.siteIdsByName.put("Home", Integer.valueOf(0));
      // Home starts checked in three cases: always for a new post; when editing, only if the
      // post's ids include 0; otherwise, only if nothing is cached yet, so an earlier selection
      // survives.
      if (this.selector.activity.getEditedPost() == null)
      {
        this.selector.cache.put("Home", Boolean.valueOf(true));
      }
      else if (this.isEditing)
      {
        int[] postSubpageIds = this.selector.siteIds;
        for (int postSubpageId : postSubpageIds) {
          if (postSubpageId == 0) {
            this.selector.cache.put("Home", Boolean.valueOf(true));
          }
        }
      }
      else if (this.selector.cache.size() == 0)
      {
        this.selector.cache.put("Home", Boolean.valueOf(true));
      }
      for (int i = 0; i < subpages.length(); i++)
      {
        JSONObject subpage = subpages.getJSONObject(i);
        // Only entries whose type is 0 become rows; entries of other types get no row and no map
        // entry.
        if (subpage.getInt("type") == 0)
        {
          titles.add(subpage.getString("title"));
          int subpageId = subpage.getInt("id");
          this.selector.siteIdsByName.put(subpage.getString("title"), Integer.valueOf(subpageId));
          // For an edited post, a subpage is checked when its id is among the post's ids; for
          // example, ids {0, 7} check Home and the subpage with id 7, while titles already cached
          // stay checked.
          if ((this.isEditing) && (this.selector.siteIds != null))
          {
            int[] postSubpageIds = this.selector.siteIds;
            for (int postSubpageId : postSubpageIds) {
              if (subpageId == postSubpageId)
              {
                this.selector.cache.put(subpage.getString("title"), Boolean.valueOf(true));
                break;
              }
            }
          }
        }
      }
    }
    catch (JSONException e)
    {
      // Parsing errors are logged to Crashlytics instead of being thrown, and Home is still added
      // so the list has at least one row.
      titles.add("Home");
      Crashlytics.log(e.getMessage());
    }
    String[] titleArray = titles.toArray(new String[titles.size()]);
    // The sizes are in dp, so they scale with density. On a 2.0-density screen this gives a 2px
    // divider, 10px spacing, a 300px label and a 30px label margin.
    int dividerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, this.selector.getResources().getDisplayMetrics());
    int spacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, this.selector.getResources().getDisplayMetrics());
    int labelWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0F, this.selector.getResources().getDisplayMetrics());
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
    labelParams.setMargins(spacing * 3, 0, 0, 0);
    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
    checkBoxParams.setMargins(0, 0, spacing, 0);
    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerHeight);
    // Dividers get twice the spacing (10dp) above and below.
    dividerParams.setMargins(0, spacing * 2, 0, spacing * 2);
    for (int i = 0; i < titleArray.length; i++)
    {
      RelativeLayout row = new RelativeLayout(this.selector.activity);
      TextView titleView = new TextView(this.selector.activity);
      titleView.setSingleLine(true);
      titleView.setEllipsize(TextUtils.TruncateAt.END);
      titleView.setText(titleArray[i]);
      // getDimension already returns pixels, so the size is set in PX units to avoid scaling it a
      // second time.
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selector.getResources().getDimension(R.dimen.text_size_16sp));
      row.addView(titleView, labelParams);
      CheckBox checkBox = new CheckBox(this.selector.activity);
      // The listener is attached before the setChecked below, so restoring a cached check also
      // fires it and stores the same true value again.
      checkBox.setOnCheckedChangeListener(new SubpageCheckListener(this, titleView));
      row.addView(checkBox, checkBoxParams);
      // The checked state is looked up by title text, so two subpages with the same title share
      // one cache entry, and the later one's id wins in siteIdsByName.
      Boolean checked = this.selector.cache.get(titleArray[i]);
      if ((checked != null) && (checked.booleanValue())) {
        checkBox.setChecked(true);
      }
      this.selector.subPagesLayout.addView(row);
      View divider = new View(this.selector.activity);
      divider.setBackgroundColor(this.selector.activity.getResources().getColor(R.color.rebelmouselightgray2));
      divider.setLayoutParams(dividerParams);
      this.selector.subPagesLayout.addView(divider);
    }
  }
}
