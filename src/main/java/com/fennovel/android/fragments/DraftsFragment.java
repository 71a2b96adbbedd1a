/*
 * Shows one site's drafts in a staggered grid, either saved drafts or drafts for review depending
 * on the type argument, and offers edit, post and delete for each row through a popup menu.
 * onCreateView reads the newInstance arguments, binds the views and calls loadDrafts. loadDrafts
 * starts DraftsLoadTask on a new thread when the needsReload, pendingRefresh or forceUpdate flag
 * asks for it, and displayDrafts hands a loaded list to the UI thread. Picking a section in the
 * spinner changes currentSubPage, looks up its follow state and reloads. Post and remove requests
 * pass the row position to their callbacks.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.etsy.android.grid.StaggeredGridView;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelServices;
import com.fennovel.android.api.site.FollowSectionBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.GeneralSwipeRefreshLayout;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.DraftRowView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;

/**
 * The fragment is itself the listener for row popup buttons, popup menu choices and spinner
 * selections.
 */
public class DraftsFragment extends Fragment
implements PopupMenu.OnMenuItemClickListener, 
		   View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	@InjectView(R.id.pullStaggeredList)
	public StaggeredGridView mPtRlv;

	/**
	 * Keys for the argument bundle written by newInstance and read in onCreateView.
	 */
	public static final String ARG_SITE_ID = "siteId";
	public static final String ARG_TYPE = "type";
	public static final String ARG_FORCE_UPDATE = "force_update";

	/**
	 * getResponseTag, the edit extras and the post branch all switch on these two values.
	 */
	public static final int TYPE_SAVED_DRAFT = 1;
	public static final int TYPE_DRAFT_FOR_REVIEW = 2;
	
	@InjectView(R.id.progressBar)
	public ProgressBar mProgressBar;
	@InjectView(R.id.textViewLoading)
	public TextView mTextviewLoading;
	
	@InjectView(R.id.stageFunctions)
	@Optional
	public LinearLayout mStageFunctions;
	@InjectView(R.id.stagesSpinner)
	@Optional
	public Spinner mStagesSpinner;
	@InjectView(R.id.follow_section_button)
	@Optional
	public Button mFollowSectionButton;
	
	@InjectView(R.id.swipe_to_refresh)
	public GeneralSwipeRefreshLayout mSwipeRefreshLayout;

	private PopupMenu popupMenu;
	/**
	 * Adapter position of the row whose popup is open; it is taken from the button tag in onClick
	 * and set to -1 after each menu choice.
	 */
	private int popupPosition;
	
	
    ArrayList<SubPageVO> subPages;
	SubPageVO currentSubPage;
	/**
	 * Follow state per section id; onItemSelected uses an entry when one exists and otherwise asks
	 * the server.
	 */
	HashMap<Integer, Boolean> followedSections = new HashMap<Integer, Boolean>();
	

	int siteId;
	int type;
	
	BootstrapWhitelabelServices.BootstrapWhitelabelService bootstrapService;
	private SiteServices siteServices;
	SavedDraftListAdapter adapter;
	
	private RMTracker tracker;
	
	/**
	 * Mirrors setUserVisibleHint; loadDrafts shows the offline alert and the refresh spinner only
	 * while this is true.
	 */
	boolean userVisible;
	boolean pendingRefresh;
	/**
	 * Starts true so the first loadDrafts call starts a load.
	 */
	boolean needsReload = true;
	boolean forceUpdate = false;

	/**
	 * Parameters go into the argument bundle so that they survive when the system re-creates the
	 * fragment.
	 */
	public static DraftsFragment newInstance(int pSiteId, int pType, boolean forceUpdate) {
		DraftsFragment f = new DraftsFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_SITE_ID, pSiteId);
		args.putInt(ARG_TYPE, pType);
		args.putBoolean(ARG_FORCE_UPDATE, forceUpdate);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tracker = RMTracker.getInstance();
		adapter = new SavedDraftListAdapter();

		// This local RestAdapter hides the list adapter field only inside this method; both
		// services are built from it.
		RestAdapter adapter = FennoVelRequestUtils.getRestAdapter(getActivity());
		bootstrapService = adapter.create(BootstrapWhitelabelServices.BootstrapWhitelabelService.class);
		siteServices = adapter.create(SiteServices.class);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_draft_staggered_listview, container, false);
		ButterKnife.inject(this, view);

		// Without arguments siteId and type stay 0, which matches neither type, so getResponseTag
		// returns an empty tag.
		if (getArguments() != null) {
			siteId = getArguments().getInt(ARG_SITE_ID);
			type = getArguments().getInt(ARG_TYPE);
			forceUpdate = getArguments().getBoolean(ARG_FORCE_UPDATE, false);
		}

		mSwipeRefreshLayout.setOnRefreshListener(new DraftsRefreshListener(this));
		mSwipeRefreshLayout.setOnChildScrollUpListener(new DraftsChildScrollChecker(this));
		mPtRlv.setBackgroundColor(getResources().getColor(R.color.white));
		mPtRlv.setAdapter(adapter);
		
		// Loading starts before the progress bar and loading text are hidden below, so the swipe
		// refresh indicator is the only progress shown.
		loadDrafts();
		
		View progressBar = view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		View textViewLoading = view.findViewById(R.id.textViewLoading);
		textViewLoading.setVisibility(View.GONE);
		
		return view;
	}
	
	/**
	 * Offline, it stops every indicator and alerts only when visible, and no thread starts.
	 * Online, a thread starts if any one of the three flags is set. For example, with needsReload,
	 * pendingRefresh and forceUpdate all false, nothing happens.
	 */
	final void loadDrafts() {
		if (!MyApp.isConnected()) {
			if (userVisible) {
				Crouton.makeText(getActivity(), getString(R.string.connection_problem), Style.ALERT).show();
			}
			mSwipeRefreshLayout.setRefreshing(false);
			mProgressBar.setVisibility(View.GONE);
			mTextviewLoading.setVisibility(View.GONE);
		} else if (userVisible && needsReload) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		if (MyApp.isConnected() && (needsReload || pendingRefresh || forceUpdate)) {
			new Thread(new DraftsLoadTask(this)).start();
		}
	}
	
    /**
     * Callable from any thread, because the update runs on the UI thread; while the fragment is
     * detached the update is dropped.
     */
    final void setFollowState(Boolean followed) {
    	if (isAdded()) {
    		getActivity().runOnUiThread(new FollowSectionStateRunnable(this, followed));
    	}
    }
	
	@OnClick(R.id.follow_section_button)
	public void toggleFollow() {
		if(mFollowSectionButton.isSelected()) {
			int site_id = WhiteLabelHelper.getWhiteLabelSiteId(getActivity());
			int sectionId = (int) currentSubPage.getId();
			FollowSectionBody body = FollowSectionBody.unfollowInstance(site_id, sectionId);
			setFollowState(false);
			siteServices.unfollowSection(RebelUserInfo.getUserSiteId(), body, new SectionUnfollowCallback(this, sectionId));
		} else {
			int site_id = WhiteLabelHelper.getWhiteLabelSiteId(getActivity());
			int sectionId = (int) currentSubPage.getId();
			FollowSectionBody body = FollowSectionBody.followInstance(site_id, sectionId);
			setFollowState(true);
			siteServices.followSection(RebelUserInfo.getUserSiteId(), body, new SectionFollowCallback(this, sectionId));
		}
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;
	}

	/**
	 * The draft is read at the position now, and the position goes to the callback so the row can
	 * be removed when the request ends.
	 */
	static void removeSavedDraft(DraftsFragment fragment, int position) {
		RebelBlocObject item = fragment.adapter.getItem(position);
		fragment.bootstrapService.removeSavedDraft(item.getSite_id(), item.getId(), new RemoveDraftQuietCallback(fragment, position));
	}

	/**
	 * If the fragment is no longer added, the list is not shown.
	 */
	static void displayDrafts(DraftsFragment fragment, List list) {
		if (fragment.isAdded()) {
			fragment.getActivity().runOnUiThread(new DraftsLoadedRunnable(fragment, list));
		}
	}

	static void removeSiteDraft(DraftsFragment fragment, int position) {
		RebelBlocObject item = fragment.adapter.getItem(position);
		fragment.bootstrapService.removeSiteDraft(item.getSite_id(), item.getId(), new RemoveDraftSilentCallback(fragment, position));
	}

	/**
	 * Stores the list in the cache. Each call starts a new thread.
	 */
	static void processDraftsInBackground(DraftsFragment fragment, List list) {
		new Thread(new StoreDraftsCacheRunnable(fragment, list)).start();
	}

	// Tag identifying the drafts response for the current type, site and section
	static String getResponseTag(DraftsFragment fragment) {
		String tag;
		switch (fragment.type) {
		case TYPE_SAVED_DRAFT:
			tag = fragment.currentSubPage != null ? "saved_drafts_response_tag_" + fragment.currentSubPage.getId()
					: "saved_drafts_response_initial_" + Integer.toString(fragment.siteId);
			break;
		case TYPE_DRAFT_FOR_REVIEW:
			tag = "drafts_response_initial_" + Integer.toString(fragment.siteId);
			break;
		default:
			tag = "";
			break;
		}
		return tag;
	}

	/**
	 * Returning a constant false lets a caller clear the flag and yield false in a single call.
	 */
	static boolean resetForceUpdate(DraftsFragment fragment) {
		fragment.forceUpdate = false;
		return false;
	}

	static boolean resetPendingRefresh(DraftsFragment fragment) {
		fragment.pendingRefresh = false;
		return false;
	}
	
	/**
	 * Rows are bound with TYPE_DRAFT_FOR_REVIEW whatever the fragment's type, and each popup
	 * button is tagged with its row position for onClick.
	 */
	public class SavedDraftListAdapter extends BaseAdapter {
		private List<RebelBlocObject> items = new ArrayList<RebelBlocObject>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public RebelBlocObject getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DraftRowView rowView = convertView == null ? new DraftRowView(getActivity()) : (DraftRowView) convertView;
			rowView.setSource(items.get(position), TYPE_DRAFT_FOR_REVIEW);
			rowView.popupButton.setOnClickListener(DraftsFragment.this);
			rowView.popupButton.setTag(position);

			return rowView;
		}

		/**
		 * Keeps the given list object itself, so later addItems and remove calls change that same
		 * list.
		 */
		public void setData(List<RebelBlocObject> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		public void addItems(List<RebelBlocObject> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public List<RebelBlocObject> getItems() {
			return items;
		}

		/**
		 * Every row after the removed one moves down one position.
		 */
		public void remove(int position) {
			items.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the popup button is handled; any other view id reaches the empty default.
		switch(v.getId()) {
		case R.id.popupButton:
			popupPosition = Integer.parseInt(v.getTag().toString());
			popupMenu = new PopupMenu(getActivity(), v);
			//Make popupmenu show icon
			try {
				Field[] fields = popupMenu.getClass().getDeclaredFields();
				for(Field f : fields) {
					if("mPopup".equals(f.getName())) {
						f.setAccessible(true);
						Object menuPopupHelper = f.get(popupMenu);
						Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
						Method setForceShowIcon = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
						setForceShowIcon.invoke(menuPopupHelper, true);
						break;
					}
				}
			} catch(Exception e) {
				Crashlytics.log(e.getMessage());
			}
			
			// Item ids are the string resource ids, but onMenuItemClick matches items by their
			// titles.
			int id = R.string.edit;
			popupMenu.getMenu().add(0, id, 0, id).setIcon(R.drawable.btn_popup_edit);
			popupMenu.getMenu().add(0, R.string.post, 0, R.string.post).setIcon(R.drawable.btn_popup_post);
			popupMenu.getMenu().add(0, R.string.trash, 0, R.string.trash).setIcon(R.drawable.btn_popup_trash);
			popupMenu.setOnMenuItemClickListener(this);
			popupMenu.show();
			break;
			default:
		}
	}

	@Override
    public boolean onMenuItemClick(MenuItem item) {
		popupMenu.dismiss();
		RebelBlocObject rebelbloc = adapter.getItem(popupPosition);
    	String itemTitle = item.getTitle().toString();
    	
    	/** HANDLE EDIT **/
    	if(getString(R.string.edit).equals(itemTitle)) {
    		Intent it = new Intent(getActivity(),EditPostActivity.class);
    		it.putExtra("siteid", siteId);
    		it.putExtra("rebelbloc", (Parcelable) rebelbloc);
    		// These extras tell the edit screen that this is an edit-and-post and which kind of
    		// draft it holds.
    		it.putExtra("isEditAndPost", true);
    		it.putExtra("isDraft", (type == TYPE_DRAFT_FOR_REVIEW) ? true : false);
    		it.putExtra("isSavedDraft", (type == TYPE_SAVED_DRAFT) ? true : false);
    		startActivity(it);
    		tracker.sendEvent("popup_actions", "Click", "Edit", null);
    	}
    	/** HANDLE POST **/
    	else if(getString(R.string.post).equals(itemTitle)) {
    		int position = popupPosition;
    		RebelBlocObject post = adapter.getItem(position);
			// The draft itself is sent as the body with publish-after-edit set; type 1 uses the
			// saved-draft endpoint and any other type uses the site-draft one.
			post.setPublishAfterEdit(true);
			if(type == TYPE_SAVED_DRAFT) {
	    		bootstrapService.postSavedDraft(post.getSite_id(), post.getId(), post, new RemoveDraftAndLogCallback(this, position));
			} else {
	    		bootstrapService.postSiteDraft(post.getSite_id(), post.getId(), post, new RemoveDraftAndLogFailureCallback(this, position));
			}
    		tracker.sendEvent("popup_actions", "Click", "Post", null);
    	}
    	/** HANDLE TRASH **/
    	else if(getString(R.string.trash).equals(itemTitle)) {
    		// The dialog gets its own copy of the position because popupPosition is set to -1 just
    		// below.
    		new DeleteDraftDialog(this, popupPosition).show(getFragmentManager(), "");
    		tracker.sendEvent("popup_actions", "Click", "Remove", null);
    	}
    	popupPosition = -1;
    	return false;
    }
	
	/**
	 * It takes constructor arguments, hence the lint suppression. Its fragment and position are
	 * fields, not fragment arguments. The fragment manager shows only public static classes.
	 */
	@SuppressLint("ValidFragment")
	public static final class DeleteDraftDialog extends DialogFragment {
		final int position;
		final DraftsFragment fragment;
		public DeleteDraftDialog(DraftsFragment fragment, int position) {
			this.fragment = fragment;
			this.position = position;
		}
		@Override
	    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			getDialog().setCanceledOnTouchOutside(true);
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setMessage("Delete post?")
	        	   .setPositiveButton(getResources().getString(R.string.delete), new ConfirmDialogClickListener(this))
	               .setNegativeButton("Cancel", new CancelDialogClickListener(this));
	        return builder.create();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		SubPageVO subPage = subPages.get(position);
		if(position == 0) {
			this.mFollowSectionButton.setVisibility(Button.INVISIBLE);
		} else {
			this.mFollowSectionButton.setVisibility(Button.VISIBLE);
		}
		if(currentSubPage == null || currentSubPage.getId() != subPage.getId()) {
			currentSubPage = subPage;		
			needsReload = true;
			int sectionId = (int) currentSubPage.getId();
			// A cached follow state is applied at once; otherwise FollowSiteCallback receives the
			// server's answer for this section.
			if(!Utils.isEmpty(subPages)) {
				if(followedSections.containsKey(sectionId)) {
			    	setFollowState(followedSections.get(sectionId));
				} else {
					FollowSiteCallback callback = new FollowSiteCallback(this, sectionId);
				    siteServices.isSectionFollowed(RebelUserInfo.getUserSiteId(), sectionId, callback);
				}
			}
    	    // needsReload was set just above, so a connected device always starts a load here.
    	    loadDrafts();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
