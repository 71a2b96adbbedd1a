/*
 * Lists a site's sub pages as editable rows and shows popular tags as tappable views. onCreateView
 * reads the site id from the arguments, builds one row per cached sub page, loads the logo and
 * requests popular tags through PageTagsCallback. The add button opens EditRebelPage with request
 * code 500. onActivityResult parses the returned JSON into a SubPageVO, updates the rows and the
 * cached sub pages, and posts a sticky SubpagesUpdated event. DeleteSubpageDialogFragment asks for
 * confirmation, and DeleteSubpageTask deletes on the server and then removes the row and the
 * cached entry. Each row's view id is the sub page id, which is how both later paths find it.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.EditRebelPage;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.api.subpages.SubPagesServices;
import com.fennovel.android.api.tags.PopularTagsServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.SubpagesUpdated;
import com.fennovel.android.site;
import com.fennovel.android.sub_page;
import com.fennovel.android.sub_page_tag;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.frontend.RMStyle;
import com.fennovel.android.views.PredicateView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class SubPagesConfigFragment extends Fragment implements View.OnClickListener{

	private LinearLayout subPagesList;
	
	/**
	 * Read from the "siteid" argument, and -1 when that argument is absent.
	 */
	int siteId;
	private Picasso picasso;
	private String logoUrl;
	List<sub_page> subPages;
	ProgressDialog loadingDialog;
	/**
	 * The tags already shown, so addTag can skip duplicates.
	 */
	ArrayList<String> displayedTags;
	Activity activity;
	/**
	 * The running count of added tag views, stored on each view as its index.
	 */
	int tagCount = 0;

	// Adds a popular tag to the predicate layout, skipping empty tags, dates and duplicates
	static void addTag(SubPagesConfigFragment fragment, String tag) {
		// The regex skips any tag shaped like 11/22/3333. A tag that is already in displayedTags
		// is also skipped.
		if (!tag.equals("") && !tag.matches("\\d{2}/\\d{2}/\\d{4}") && !fragment.displayedTags.contains(tag)) {
			// getActivity() must be non-null here, so addTag only works while the fragment is
			// attached.
			PredicateView predicateView = (PredicateView) fragment.getActivity().findViewById(R.id.predicate_layout);
			predicateView.setVisibility(View.VISIBLE);
			TextView tagView = (TextView) fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.template_tag_textview, null);
			// The length check uses the trimmed tag. For example, a 40-character tag shows its
			// first 30 characters followed by "...".
			if (tag.trim().length() > 30) {
				tagView.setText(tag.trim().subSequence(0, 30) + "...");
			} else {
				tagView.setText(tag);
			}
			tagView.setOnClickListener(new NewSubpageClickListener(fragment, tag));
			// The tag is keyed by the layout resource id and holds the tag's position among those
			// added, counting from 0.
			tagView.setTag(R.layout.template_tag_textview, Integer.valueOf(fragment.tagCount));
			Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(1000L);
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(fadeIn);
			tagView.setAnimation(animationSet);
			tagView.setVisibility(View.VISIBLE);
			fragment.tagCount++;
			predicateView.addView(tagView, new PredicateView.LayoutParams(10, 10));
			fragment.displayedTags.add(tag);
		}
	}

	public static SubPagesConfigFragment newInstance(int siteId) {
		final SubPagesConfigFragment fragment = new SubPagesConfigFragment();

		final Bundle args = new Bundle();
		// The "siteid" key must match the one read in onCreateView.
		args.putInt("siteid", siteId);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.subpages_config, container,
				false);

		activity = getActivity();
		picasso = PicassoUtils.with(getActivity());
		displayedTags = new ArrayList<String>();
		// A non-positive id skips the logo lookup, but the sub page list and the tag request still
		// use that id.
		siteId = getArguments().getInt("siteid", -1);
		if(siteId > 0){
			logoUrl = RebelUserInfo.getSite(siteId).getDisplay_logo(); 
		}
		
		loadingDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading_navigation_information));
		
		subPagesList = (LinearLayout)view.findViewById(R.id.subPagesList);
		
		subPages = RebelUserInfo.getSiteSubPages(siteId);
		
		populateSubPages();
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		if(logoUrl != null && logoUrl.compareTo("")!=0){
			ImageView logo = new ImageView(getActivity());
			picasso.load(logoUrl)
			.into(logo, new SubPagesIconCallback(this, logo));
		}
	
		view.findViewById(R.id.addRebelPage).setOnClickListener(this);
		
		PopularTagsServices.PopularTagsService tagService = RebelfitAdapter.getRestAdapter().create(PopularTagsServices.PopularTagsService.class);
		tagService.listTags(siteId, 50, new PageTagsCallback(this));
		
		return view;
	}
	
	/**
	 * The row's view id is set to the sub page id, so onActivityResult and DeleteSubpageTask can
	 * find it with findViewById.
	 */
	private void addSubPageRow(int subPageId, String title, int order, String[] tags){
		LinearLayout newSubPageRow = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.subpages_config_row, null);
        ((TextView)newSubPageRow.findViewById(R.id.subPageName)).setText(title);
        newSubPageRow.setId(subPageId);
        newSubPageRow.findViewById(R.id.btnEditSubPage).setOnClickListener(new EditSubpageClickListener(this, subPageId,order, tags));
        newSubPageRow.findViewById(R.id.btnRemoveSubPage).setOnClickListener(new DeleteSubpageClickListener(this, subPageId));
        subPagesList.addView(newSubPageRow);
	}
	
	private void populateSubPages(){
		
		for (int i = 0; i < subPages.size(); i++) {
			sub_page subpage = subPages.get(i);
			List<sub_page_tag> tagsArr = subpage.getTags();
			// Tag titles are copied in the same order as the sub page's tag list. A sub page with
			// no tags gets an empty array.
			String[] tags = new String[tagsArr.size()];
			for (int x = 0; x < tagsArr.size(); x++) {
				tags[x] = tagsArr.get(x).getTitle();
			}
			
			addSubPageRow(subpage.getSubpageid(), subpage.getTitle(), subpage.getOrder(), tags);
		}
			
	
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		
		// The reverse slide transition runs for both request codes, whatever the result.
		if(requestCode == 500 ||
				requestCode == 501){
			
			getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		// data is read only on RESULT_OK. Its "result" extra holds the sub page as JSON.
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 500 ||
				requestCode == 501){
				
				String result=data.getStringExtra("result");
				SubPageVO subPageVO = MyApp.GSON().fromJson(result, SubPageVO.class);
				// The site is looked up by the site id from the result. Its getId() fills
				// setSiteId on the cached sub page.
				site site1 = RebelUserInfo.getSite((int)subPageVO.getSite_id());
				
				if(requestCode == 500){
					// A new page gets a new row appended at the end and a new cached sub_page,
					// saved together with its tags.
					addSubPageRow((int)subPageVO.getId(), subPageVO.getTitle(), subPageVO.getOrder(), subPageVO.getTags());
					
					sub_page s = new sub_page();
					s.setStatus(subPageVO.getStatus());
					s.setSubpageid((int)subPageVO.getId());
					s.setIspublic(subPageVO.isPublic());
					s.setTitle(subPageVO.getTitle());
					s.setUrl(subPageVO.getUrl());
					s.setAbout_html(subPageVO.getAbout_html());
					s.setSiteid((int)subPageVO.getSite_id());
					s.setSiteId(site1.getId());
					s.setOrder(subPageVO.getOrder());
					s.setType(subPageVO.getType());
					RebelUserInfo.addOrReplaceSubPage(s, subPageVO.getTags());
					EventBus.getDefault().postSticky(new SubpagesUpdated((int)subPageVO.getSite_id(),System.currentTimeMillis()));
				}
				else if(requestCode == 501){
					
					
					// This finds the row by the id set in addSubPageRow, so the page must already
					// have a row.
					LinearLayout subPageRow = (LinearLayout)getActivity().findViewById((int)subPageVO.getId());
					TextView subPageName = (TextView)subPageRow.findViewById(R.id.subPageName); 
					subPageName.setText(subPageVO.getTitle());
					
					
					final int editedPageId = (int)subPageVO.getId();
					int order = subPageVO.getOrder();
					String[] tags = subPageVO.getTags();
					// The edit listener is replaced so the next edit starts from the updated order
					// and tags.
					subPageRow.findViewById(R.id.btnEditSubPage).setOnClickListener(new EditSubpageButtonListener(this, editedPageId,order, tags));
					
					
					// The existing cached sub page is updated in place and saved through the
					// overload without tags.
					sub_page s = RebelUserInfo.getSubPage(siteId,(int)subPageVO.getId());
					s.setStatus(subPageVO.getStatus());
					s.setSubpageid((int)subPageVO.getId());
					s.setIspublic(subPageVO.isPublic());
					s.setTitle(subPageVO.getTitle());
					s.setUrl(subPageVO.getUrl());
					s.setAbout_html(subPageVO.getAbout_html());
					s.setSiteid((int)subPageVO.getSite_id());
					s.setSiteId(site1.getId());
					s.setOrder(subPageVO.getOrder());
					s.setType(subPageVO.getType());
					RebelUserInfo.addOrReplaceSubPage(s);
				}
				// A sticky post is kept by the bus, so subscribers that register later still
				// receive the latest update.
				EventBus.getDefault().postSticky(new SubpagesUpdated((int)subPageVO.getSite_id(),System.currentTimeMillis()));
				
			}
			
	    } 
	}
	
	
	/**
	 * Suppresses the lint check against fragments with non-default constructors. The constructor
	 * arguments live in fields rather than in a Bundle.
	 */
	@SuppressLint("ValidFragment")
	public static class DeleteSubpageDialogFragment extends DialogFragment {

	    final int subPageId;
		final int siteId;
		final SubPagesConfigFragment subPagesConfigFragment;

		// Static, as the support FragmentManager only shows public static fragment classes.
		public DeleteSubpageDialogFragment(SubPagesConfigFragment fragment, int subPageId, int siteId){
			this.subPagesConfigFragment = fragment;
	    	this.subPageId = subPageId;
	    	this.siteId = siteId;
	    }
		 @Override 
		 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
			 // Lets a tap outside the dialog close it.
			 getDialog().setCanceledOnTouchOutside(true); 
			 return super.onCreateView(inflater, container, savedInstanceState);
		 }
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage("Are you sure you want to delete this page?")
	               .setPositiveButton("Delete", new DeleteSubpageConfirmListener(this))
	               .setNegativeButton("Cancel", new DeleteSubpageCancelListener(this));
	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	    
	}
	
	
	/**
	 * A raw AsyncTask, so doInBackground returns a Boolean as Object and onPostExecute casts it
	 * back.
	 */
	final class DeleteSubpageTask extends AsyncTask{

		private final int siteId;
		private final int subPageId;
		private SubPagesServices subPagesService;
		
		@Override
		protected final Object doInBackground(Object[] arg0) {
			boolean result = false;
			// Non-positive ids skip the request, and the result is false.
			if(siteId > 0 && subPageId > 0){
				
				// The service is created once per task and then reused.
				if (subPagesService == null) {
					subPagesService = RebelfitAdapter.getRestAdapter().create(SubPagesServices.class);
				}
				 // The call is synchronous, which is why it runs in doInBackground.
				 Response response = subPagesService.deleteSubPage(siteId, subPageId);
				 
				if(response != null && response.getStatus() == 200){
					result = true;
				}
				 
				
			}
			return result;
		}

		@Override
		protected final void onPostExecute(Object resultObj) {
			Boolean result = (Boolean)resultObj;
			super.onPostExecute(result);
			if(result){
				// The break right after the removal ends the loop, so the list is not iterated
				// again after it changed.
				for (sub_page subpage : subPages) {
					if(subpage.getSubpageid() == subPageId){
						subPages.remove(subpage);
						subpage.delete();
						
						// The row is found by the id that addSubPageRow gave it.
						View row = activity.findViewById(subPageId);
						ViewGroup pRow = (ViewGroup) row.getParent();
	                	pRow.removeView(row);
	                	EventBus.getDefault().postSticky(new SubpagesUpdated(siteId,System.currentTimeMillis()));
	                	break;
					}
				}
				
				Crouton.makeText(activity, "Subpage deleted", RMStyle.CONFIRM).show();
			
			} else{
				Crouton.makeText(activity, "Error deleting the subpage", RMStyle.ALERT).show();
			}
			
		}
		public DeleteSubpageTask(int siteId, int subPageId) {
			this.siteId = siteId;
			this.subPageId = subPageId;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
		
	}
	@Override
	public void onClick(View view) {
		
		
		// Only the add button is handled here.
		switch (view.getId()) {
		case R.id.addRebelPage:
			
			Intent intent = new Intent(activity, EditRebelPage.class);
			intent.putExtra("isNew", true);
			intent.putExtra("siteid", siteId);
			
			// Request code 500 is the one onActivityResult treats as a new page.
			startActivityForResult(intent,500);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}
		
	}
	
}
