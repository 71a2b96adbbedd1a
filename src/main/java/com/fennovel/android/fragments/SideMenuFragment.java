/*
 * Builds and drives the app's navigation drawer: it inflates the menu layout, shows or hides
 * entries by login state and white-label mode, and forwards each chosen entry to the hosting
 * activity through OnSlidingMenuClickedListener. The host must implement that interface, which
 * onAttach checks before onCreateView wires the click handlers. selectedId is the shared selection
 * state: onClick, selectItem and createSubpageItem update or read it, and onCreateView reapplies
 * it to a freshly inflated view. Site subpages are read or stored on background threads and turned
 * into two-column rows on the UI thread. EventBus events, registered in onCreateView and dropped
 * in onDestroyView, refresh the header, the sites panel and the subpages.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.activities.LaunchSite;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RiverActivity;
import com.fennovel.android.activities.Signup;
import com.fennovel.android.api.RegularWebService;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse.Subpage;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.events.RebelUserSitesUpdated;
import com.fennovel.android.events.SubpagesUpdated;
import com.fennovel.android.events.ToggleMySites;
import com.fennovel.android.site;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SideMenuFragment extends Fragment implements View.OnClickListener {
	
	// Views
	@InjectView(R.id.lateralHome) 				  TextView home;
	@InjectView(R.id.lateralRiver) 				  TextView river;
	@InjectView(R.id.lateralDrafts) 			  TextView drafts;
	@InjectView(R.id.lateralSiteSettings) 		  TextView site_settings;
	@InjectView(R.id.lateralContentFeeds) 		  TextView feeds;
	@InjectView(R.id.lateralNotifications) 		  TextView notifications;
	@InjectView(R.id.lateralLaunchSite) 		  TextView lateralLaunchSite;
	@InjectView(R.id.lateralInvite)               TextView inviteItem;
    @InjectView(R.id.lateralWhoIsHere)            TextView lateralWhoIsHere;
	@InjectView(R.id.lateralSettings) 	          TextView lateralSettings;
	@InjectView(R.id.lateralLogin)                TextView layoutLogin;
	@InjectView(R.id.lateralLogout)               TextView layoutLogout;
	@InjectView(R.id.lateralFeedback)             TextView layoutFeedback;
	@InjectView(R.id.layoutCurrentSite)           LinearLayout layoutCurrentSite;
	@InjectView(R.id.lateralCurrentSiteName)      TextView lateralCurrentSiteName;
	@InjectView(R.id.lateralCurrentSiteImg)       ImageView lateralCurrentSiteImg;
	@InjectView(R.id.fragmentExpandable1) 		  FrameLayout mFragmentExpandable1;
	@InjectView(R.id.scrollViewDashboard)       ScrollView scrollViewDashboard;
	@InjectView(R.id.loadMoreSite)                   ImageView loadMoreSite;
	@InjectView(R.id.subpagesParent)			  LinearLayout subpagesLayout;
	@InjectView(R.id.drawer_header_title)		  TextView mHeaderTextView;
	@InjectView(R.id.drawer_header_image)		  ImageView mHeaderImageView;

	// Other controls
	private OnSlidingMenuClickedListener listener;

	// Tracker
	private RMTracker tracker;
	
	// The picasso object
	private Picasso picasso;
	
	// The currently selected navigation drawer item
	private int selectedId = -1;
	
	// The last timestamp when the subpages were updated
	private long lastSubpagesUpdate = -1;
	
	/**
	 * Creates the fragment with no arguments; all of its state is set up later in onAttach and
	 * onCreateView.
	 */
	public static SideMenuFragment newInstance(){
		SideMenuFragment fragment = new SideMenuFragment();
		return fragment;
	}
	
	/**
	 * Implemented by the hosting activity. It receives the clicked drawer view, whose id (a layout
	 * id or a subpage id), and for subpages the R.string.viewtag_subpage tag, tell which entry was
	 * chosen.
	 */
	public interface OnSlidingMenuClickedListener{
		public void onSlidingOptionSelected(View clickedView);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
        // The cast is checked on attach rather than on the first click, so a host that does not
        // implement the interface fails at once, with a message naming the activity.
        try {
        	listener = (OnSlidingMenuClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                  + " must implement OnSlidingMenuClickedListener");
        }
	}

	public void setPerms(boolean admin, boolean writer, boolean editor, boolean member, boolean publisher){
	}
	
	@Override
	@TargetApi(11)
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sliding_menu_clean, container, false);
		// Injection must come before any use of the fields below; refreshSideMenuVisibilty and the
		// click wiring dereference the injected views.
		ButterKnife.inject(this, view);

		// These five entries are not injected fields, so they are looked up directly and used only
		// to attach the click handler.
		View lateralRebelNav = view.findViewById(R.id.lateralRebelNav);
		View loadSite = view.findViewById(R.id.loadSite);
		View lateralAlsoOnFennoVel = view.findViewById(R.id.lateralAlsoOnFennoVel);
		View lateralMyPage = view.findViewById(R.id.lateralMyPage);
		View lateralCommunity = view.findViewById(R.id.lateralCommunity);
		
		refreshSideMenuVisibilty();
		
		layoutLogin.setOnClickListener(this);
		lateralSettings.setOnClickListener(this);
		layoutLogout.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);

		home.setOnClickListener(this);
		lateralWhoIsHere.setOnClickListener(this);
		river.setOnClickListener(this);
		site_settings.setOnClickListener(this);
		feeds.setOnClickListener(this);
		notifications.setOnClickListener(this);
		drafts.setOnClickListener(this);
		lateralRebelNav.setOnClickListener(this);
		lateralMyPage.setOnClickListener(this);
		lateralCommunity.setOnClickListener(this);
		lateralLaunchSite.setOnClickListener(this);
		layoutCurrentSite.setOnClickListener(this);
		loadMoreSite.setOnClickListener(this);
		inviteItem.setOnClickListener(this);
		
		// onClick sends events through tracker, so it is assigned before the view is returned.
		tracker = RMTracker.getInstance();
		loadSite.setOnClickListener(this);
		lateralAlsoOnFennoVel.setOnClickListener(this);
		
		// picasso must be assigned before updateCurrentSite and updateHeader, which load logos
		// through it.
		picasso = PicassoUtils.with(getActivity());		
		updateCurrentSite();
		
		// White-label mode hides the current-site row and the expandable sites panel and shows the
		// who-is-here entry; regular mode does the reverse. This runs after
		// refreshSideMenuVisibilty, so in regular mode it shows layoutCurrentSite again even for a
		// logged-out user.
		if (WhiteLabelHelper.isWhiteLabel(getActivity())){ //show White Label view
			layoutCurrentSite.setVisibility(View.GONE);
			mFragmentExpandable1.setVisibility(View.GONE);
			lateralWhoIsHere.setVisibility(View.VISIBLE);
		} else { //show regular view
			layoutCurrentSite.setVisibility(View.VISIBLE);
			mFragmentExpandable1.setVisibility(View.VISIBLE);
			lateralWhoIsHere.setVisibility(View.GONE);
		}
		
		// onDestroyView undoes this registration; the onEvent methods below run only between the
		// two calls.
		EventBus.getDefault().register(this);
        RMFontUtils.setFont(getActivity(), view, FontVariants.DEFAULT_FONT);
        
        updateHeader();
        
        // SubpagesLoader reads the stored subpages on a separate thread and posts the row building
        // back to the UI thread.
        if (WhiteLabelHelper.hasSubpagesInMenu(getActivity())){
        	new Thread(new SubpagesLoader(this)).start();
        }
        
        // selectedId outlives the view as a field, so a selection made earlier, including one made
        // through selectItem while no view existed, is reapplied to the new view; the default of
        // -1 skips this.
        if (selectedId > 0) {
        	View selectedView = view.findViewById(selectedId);
        	if (selectedView != null) {
        		selectedView.setSelected(true);
        	}
        }
		
		return view;		
	}
	
	@Override
	@TargetApi(16)
	public void onClick(View v) {
		// setSelected decides whether the clicked view takes the highlight; the listener is still
		// notified when it is false. Branches that return early skip both the highlight and the
		// listener.
		boolean setSelected = true;
		switch (v.getId()) {
			// Toggles the sites panel according to its current visibility and swaps the arrow
			// icon; it neither changes the selection nor reaches the listener.
			case R.id.loadMoreSite:{
				if(mFragmentExpandable1.getVisibility() == View.VISIBLE){
					collapseSideMenu();
				}else{
					loadMoreSite.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
					SideMenuFragment.expandView(mFragmentExpandable1);
				}
			}
			return;
			
			// White-label apps without a welcome screen go to Signup and all others go to Login.
			// The flag and overridePendingTransition(0, 0) suppress the transition, and only a
			// non-white-label host is finished.
			case R.id.lateralLogin:
				tracker.sendEvent("left_side", "Click", "login", null);
				Intent intent;
				if(WhiteLabelHelper.isWhiteLabel(getActivity()) && !WhiteLabelHelper.hasWelcomeScreen(getActivity())){
					intent = new Intent(getActivity(), Signup.class);
				}else{
					intent = new Intent(getActivity(), Login.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				getActivity().overridePendingTransition(0, 0);
				if(!WhiteLabelHelper.isWhiteLabel(getActivity())){
					getActivity().finish();
				}
				return;
				
			// These entries fall through to the lateralHome case. With no user logged in they are
			// passed to the listener but not highlighted; when a user is logged in, and always for
			// home, they are highlighted as well.
			case R.id.lateralSettings:
			case R.id.lateralRiver:
			case R.id.lateralMyPage:
			case R.id.lateralWhoIsHere:
				if (!RebelUserInfo.isUserLogged()){
					setSelected = false;
				}
			case R.id.lateralHome: //case fallthru
				break;
			
			// Feedback is passed to the listener without taking the highlight.
			case R.id.lateralFeedback:
                setSelected = false;
				break;
				
			// Logout is handed to RebelUserInfo.logoutUser with a listener and returns, so this
			// entry is neither highlighted nor passed to the listener.
			case R.id.lateralLogout:{
				tracker.sendEvent("left_side", "Click", "logout", null);
				RebelUserInfo.logoutUser(getActivity(), new LogoutRedirectListener(this));				
			}
			return;
			
			// On Jelly Bean and later, LaunchSite opens with a scale-up animation from the clicked
			// view's bounds, starting at its top-left corner (0, 0); older versions start it
			// plainly.
			case R.id.lateralLaunchSite:
				tracker.sendEvent("left_side", "Click", "Launch site_settings", null);
				
				intent = new Intent(getActivity(), LaunchSite.class);
				if (Utils.hasJellyBean()) {
					ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, (int)v.getWidth(), (int)v.getHeight());
					getActivity().startActivity(intent, options.toBundle());
				} else {
					startActivity(intent);
				}								
				
			return;
			
			// Every other wired entry lands here and is highlighted and passed on, including
			// subpage items, whose view id is the subpage id.
			default:
			break;
			
		}
                
        // Only one entry holds the highlight: the view for the previous selectedId, if it is still
        // found in the current view, is cleared before the clicked one is marked.
        if (setSelected) {
        	if (selectedId > 0 && getView().findViewById(selectedId) != null) getView().findViewById(selectedId).setSelected(false);
        	selectedId = v.getId();
        	v.setSelected(true);
        }
		
		listener.onSlidingOptionSelected(v);
	}
	
	/**
	 * Expand the my sites information 
	 */
	private static void expandView(final View v) {
	    // The view is measured and then given a height of 0, so it starts collapsed but visible;
	    // ExpandViewAnimation then runs for 200 ms.
	    v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    v.getLayoutParams().height = 0;
	    v.setVisibility(View.VISIBLE);
	    Animation a = new ExpandViewAnimation(v);
	    a.setDuration(200);
	    v.startAnimation(a);
	}

    /**
	 * Select an item in the navigation drawer
	 * 
	 * @param id
	 * 		The resource id of the item
	 */
	public void selectItem(int id) {
		// Every view lookup is guarded by getView() != null, so this may run before onCreateView
		// or after the view is gone. The id is stored either way, and onCreateView highlights it
		// when the view is built.
		if (selectedId > 0 && getView() != null && getView().findViewById(selectedId) != null) getView().findViewById(selectedId).setSelected(false);
		selectedId = id;
		if (getView() != null && getView().findViewById(id) != null) getView().findViewById(id).setSelected(true);
	}
	
	/**
	 * Check if an item is selected
	 * 
	 * @param id
	 * 		The resource id of the item
	 * @return
	 * 		true is selected
	 */
	public boolean isSelectedItem(int id) {
		// Compares against the stored id only, so it returns true even when no view currently
		// shows the highlight.
		return (selectedId == id);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so events stop reaching a fragment whose
		// views are gone.
		EventBus.getDefault().unregister(this);
	}
	
	public void refreshSideMenuVisibilty(){
		// A logged-out user gets the login entry and loses the current-site row; a logged-in user
		// gets the logout entry and loses the login entry.
		if(!RebelUserInfo.isUserLogged()){
			layoutCurrentSite.setVisibility(View.GONE);
			layoutLogin.setVisibility(View.VISIBLE);
		}else{
			layoutLogout.setVisibility(View.VISIBLE);
			layoutLogin.setVisibility(View.GONE);
		}	
	}
	
	public void updateCurrentSite() {
		
		if (lateralCurrentSiteImg == null || lateralCurrentSiteName == null) return; // no site layout
		
		// A last own site id of 0 means none was recorded, so the main site is used instead. For
		// example, last id 0 and main id 42 looks up site 42, while last id 7 looks up site 7.
		int currentSiteId = RebelUserInfo.getLastOwnSiteId() != 0 ? RebelUserInfo.getLastOwnSiteId() : RebelUserInfo.getMainSiteId();
		site currentSite = RebelUserInfo.getSite(currentSiteId);
		
		if (currentSite != null) {
			lateralCurrentSiteName.setText(currentSite.getName());

			// The name is already set when this returns, so a site with no logo keeps whatever
			// image the view already held.
			if ((currentSite.getDisplay_logo() == null || currentSite.getDisplay_logo().equals(""))) return;	// no logo
			
			PicassoUtils picUt = new PicassoUtils();
			// The logo is drawn through a circle transform, and empty_photo shows until it loads.
			picasso.load(currentSite.getDisplay_logo())
				.transform(picUt.new CircleTransform()).placeholder(R.drawable.empty_photo)
				.into(lateralCurrentSiteImg);
		}

	}
	
	/**
	 * Method that collapses the my sites content
	 */
	private void collapseSideMenu(){
		// getResources needs an attached fragment, so the whole collapse is skipped while the
		// fragment is detached.
		if(isAdded()){
	        final View v = mFragmentExpandable1;
	        // The panel's last measured height is handed to CollapseViewAnimation as the height to
	        // collapse from.
	        int initialHeight = v.getMeasuredHeight();
	        Animation a = new CollapseViewAnimation(v, initialHeight);
	        a.setDuration(200);
	        v.startAnimation(a);
	        loadMoreSite.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
	        scrollViewDashboard.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Setup custom site subpages in the navigation drawer
	 * 
	 * @param subpages
	 * 		The subpages list
	 */
	private void setupSubpages(List<Subpage> subpages) {
		// Filtering works on a copy, so the caller's list is never changed. A null list skips
		// filtering and hides the section below, just like a list left empty after filtering.
		if (subpages != null) {
			// make sure we modify a copy of the array, not the main one's
			subpages = new ArrayList<GetBootstrapResponse.Subpage>(subpages);
			
			// remove all non-public subpages and subpage 229919
			List<Subpage> removedItems = new ArrayList<GetBootstrapResponse.Subpage>();
			// Matches are collected during the loop and removed after it, because removing from a
			// list while iterating it with for-each throws ConcurrentModificationException.
			for (Subpage subpage : subpages) {
				if (!subpage.isPublic) {
					removedItems.add(subpage);
				} else {
					if (subpage.id == 229919) {
						removedItems.add(subpage);
					}
				}
			}
			subpages.removeAll(removedItems);	
		}
		
		if (subpages == null || subpages.size() == 0) {
			subpagesLayout.setVisibility(View.GONE);
		} else {
			// Child 0 of subpagesLayout is kept and every later child, the rows from an earlier
			// call, is removed, so repeated calls rebuild the rows instead of appending to them.
			if (subpagesLayout.getChildCount() > 1) {
				subpagesLayout.removeViews(1, subpagesLayout.getChildCount() - 1);
			}
		
			// Each row is 48dp tall, converted to pixels for the current screen density. Each cell
			// has weight .5, so two cells split the row width evenly.
			LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics())));
			LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.MATCH_PARENT, .5f);
			// rows is the list size halved and rounded up: 5 subpages give 5/2 + 5%2 = 2 + 1 = 3
			// rows, and 4 give 2.
			int rowIndex, rows = subpages.size() / 2 + subpages.size() % 2;
			LinearLayout rowLayout;
			for (rowIndex = 0; rowIndex < rows; rowIndex++) {
				rowLayout = new LinearLayout(getActivity());
				rowLayout.setLayoutParams(rowLayoutParams);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				// Row r holds items 2r and 2r+1. With 5 subpages, the third row holds item 4 and
				// an empty, unclickable cell that keeps item 4 at half width.
				rowLayout.addView(createSubpageItem(subpages.get(rowIndex * 2)), weightLayoutParams);
				TextView subpageItem; // 2nd column item
				if (subpages.size() > (rowIndex * 2 + 1)) {
					subpageItem = createSubpageItem(subpages.get(rowIndex * 2 + 1));
				} else {
					subpageItem = createSubpageItem(null);
					subpageItem.setClickable(false);
				}
				rowLayout.addView(subpageItem, weightLayoutParams);
				
				subpagesLayout.addView(rowLayout);
			}
			// Fonts are applied after all rows exist, so the new TextViews also get the default
			// font.
			RMFontUtils.setFont(getActivity(), subpagesLayout, FontVariants.DEFAULT_FONT);
			subpagesLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Create a subpage item to be added in the navigation drawer
	 * 
	 * @param subpage
	 * 		The Subpage object
	 * 
	 * @return
	 * 		The TextView object
	 */
	private TextView createSubpageItem(Subpage subpage) {
		// Inflated without a parent, so the layout params that setupSubpages passes to addView
		// decide the item's size.
		TextView subpageItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.drawer_subpage_item, null);
		if (subpage != null) {
			subpageItem.setText(Utils.capitalize(subpage.title));
			subpageItem.setOnClickListener(this);
			subpageItem.setTag(R.string.viewtag_subpage, subpage);
			// The view id becomes the subpage id. That routes the item's clicks to onClick's
			// default branch, and once such a click has set selectedId, the item is highlighted
			// again when the rows are rebuilt.
			subpageItem.setId(subpage.id);
			if (subpage.id == selectedId) {
				subpageItem.setSelected(true);
			}
		}
		return subpageItem;
	}
	
	/**
	 * Update the drawer header
	 */
	private void updateHeader() {
		// The site logo and name appear only for a logged-in user in white-label mode; every other
		// case shows the launcher icon and the app name.
		if (RebelUserInfo.isUserLogged() && WhiteLabelHelper.isWhiteLabel(getActivity())) {
			// If the fragment is not attached or the user's site is not found, the header is left
			// as it was.
			if (isAdded()) {
				site userSite = RebelUserInfo.getSite(RebelUserInfo.getUserSiteId());
				if (userSite != null) {
					if (!Utils.isEmpty(userSite.getDisplay_logo())) {
						PicassoUtils picUt = new PicassoUtils();
						// ic_launcher is the placeholder while the logo loads, and
						// HeaderImageCallback falls back to it if the load fails.
						picasso
						.load(userSite.getDisplay_logo())
						.placeholder(R.drawable.ic_launcher)
						.transform(picUt.new CircleTransform())
						.into(mHeaderImageView, new HeaderImageCallback(this));
					} else {
						resetHeaderImage();
					}
					mHeaderTextView.setText(userSite.getName());
				}
			}
		} else {			
			resetHeaderImage();
	    	mHeaderTextView.setText(getString(R.string.app_name));
		}
	}
	
	/**
	 * Image loading callback for the header photo
	 */
	static class HeaderImageCallback implements Callback {

		private SideMenuFragment fragment;
		
		public HeaderImageCallback(SideMenuFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onSuccess() {
		}

		@Override
		public void onError() {
			// Puts the launcher icon back when the logo cannot be loaded; anything thrown while
			// doing so is ignored.
			try {
				fragment.resetHeaderImage();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Logout callback
	 */
	static class LogoutCallback implements RebelUserInfo.LogoutListener {

		private SideMenuFragment fragment;
		
		public LogoutCallback(SideMenuFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onLogoutCompleted() {
				// Before Ice Cream Sandwich the user returns to RiverActivity with CLEAR_TOP and
				// home highlighted; later versions open LaunchSite with loadSite highlighted. The
				// menu entries are refreshed last, so they match the logged-out state.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Intent intentLaunch = new Intent(fragment.getActivity(), RiverActivity.class);
					intentLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					fragment.startActivity(intentLaunch);
					fragment.selectItem(R.id.lateralHome);
				} else {
					Intent intentLaunch = new Intent(fragment.getActivity(), LaunchSite.class);
					fragment.startActivity(intentLaunch);
					fragment.selectItem(R.id.loadSite);
				}				
								
				fragment.refreshSideMenuVisibilty();
		}
		
	};
	
	/**
	 * Inner runnable for updating subpages in the database
	 */
	private static class SubpagesUpdateRunnable implements Runnable {
		
		private SideMenuFragment fragment;
		private SubpagesUpdated event;
		
		public SubpagesUpdateRunnable(SideMenuFragment fragment, SubpagesUpdated event) {
			this.fragment = fragment;
			this.event = event;
		}
		
		@Override
		public void run() {
			// Stores the event's subpages through RegularWebService on its own thread, which
			// onEvent(SubpagesUpdated) starts.
			RegularWebService.setSiteSubpages(fragment.getActivity(), event.subpages);
		}

	}
	
	/**
	 * Inner runnable for reloading subpages from the database
	 */
	private static class SubpagesLoader implements Runnable {
		
		private SideMenuFragment fragment;
		
		public SubpagesLoader(SideMenuFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void run() {
			// The activity is fetched once and checked, because the fragment may already be
			// detached when the thread runs; the read itself then happens off the UI thread.
			final Activity activity = fragment.getActivity();
			if (activity == null) return;
			final List<Subpage> subpages = RegularWebService.getSiteSubpages(activity);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Rows are built on the UI thread, and only if the fragment is still attached
					// when the posted runnable runs.
					if (fragment.isAdded()) fragment.setupSubpages(subpages);
				}
			});
		}
		
	}

	/**
	 * Builds the subpage rows on the UI thread, for a list read off the main thread
	 */
	void updateSubpages(final List<Subpage> subpages) {
		// Nothing is posted while the fragment is detached, since getActivity would then return
		// null; unlike SubpagesLoader, attachment is not checked again when the runnable runs.
		if (isAdded()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setupSubpages(subpages);
				}
			});
		}
	}

	/**
	 * Reset the header logo to the default icon
	 */
	final void resetHeaderImage() {
		mHeaderImageView.setImageResource(R.drawable.ic_launcher);
	}
	
	public void onEvent(ToggleMySites event) {
		// Action 0 collapses and action 1 expands without checking the current state. Any other
		// value clicks loadMoreSite, whose onClick branch chooses expand or collapse from the
		// panel's visibility.
		if (event.getAction() == 0) { // close sites view (only transit)
			collapseSideMenu();
		} else if (event.getAction() == 1) { // open sites view (only transit)
			loadMoreSite.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
			SideMenuFragment.expandView(mFragmentExpandable1);
		} else { // toggle sites view (full transit)
			loadMoreSite.performClick();
		}
	}
	
	/**
	 * Runnable posted to the UI thread when the user's sites are updated
	 */
	private static class UiRefreshRunnable implements Runnable{
		private SideMenuFragment fragment;
		
		public UiRefreshRunnable(SideMenuFragment mainActivity){
			this.fragment = mainActivity;
		}
		
		@Override
		public void run() {
		}		
	}
	
	/**
	 * Event received when the user's sites are updated
	 * 
	 * @param event
	 */
	public void onEvent(RebelUserSitesUpdated event) {
		// A detached fragment ignores the event. Otherwise the header is refreshed directly and
		// the site name update is posted to the UI thread.
		if (getActivity() == null) return;
		
		updateHeader();
		getActivity().runOnUiThread(new UpdateSiteNameRunnable(this));
	}
	
	/**
	 * Event received when the current site's subpages are updated
	 * 
	 * @param event
	 */
	public void onEvent(SubpagesUpdated event) {
		// The first event always passes because the field starts at -1. Later ones are skipped
		// while event.timestamp minus lastSubpagesUpdate is below 21600. For example, 100000
		// recorded and 110000 arriving gives 10000, so it is skipped. The timestamp is recorded
		// before the null check below, so an event with null subpages still sets the window.
		if (lastSubpagesUpdate > 0 && event.timestamp - lastSubpagesUpdate < 21600) {
			return;
		} else {
			lastSubpagesUpdate = event.timestamp;
		}
		
		// Null subpages or a detached fragment stop here, after the timestamp has already been
		// recorded.
		if (event.subpages == null || getActivity() == null) return;
		
		// The list is stored on a background thread every time, but the drawer rows are rebuilt
		// only when the app shows subpages in the menu. setupSubpages filters a copy, so the
		// stored list stays unfiltered.
		new Thread(new SubpagesUpdateRunnable(this, event)).start();
		if (WhiteLabelHelper.hasSubpagesInMenu(getActivity())) {
			setupSubpages(event.subpages);
		}
	}
	
}
