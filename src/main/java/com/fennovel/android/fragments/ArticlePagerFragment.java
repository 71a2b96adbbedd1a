/*
 * Hosts a ViewPager of PermalinkFragment pages and sets the action bar up around them. Each
 * newInstance factory stores one argument set: a post list with a position, site and post ids, a
 * single parcelled post, or a site name with a URL. onCreateView picks the adapter mode from these
 * arguments, and ArticlePagerAdapter.getItem turns them into a bundle for each page. In list mode
 * the list can repeat pageMultiplier times so that swiping wraps around. Pages report a
 * transparency through onAlphaChanged, which fades the action bar background, and edit permissions
 * are loaded for the site, cached or refreshed, and loaded again when the user logs in.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.events.UserLoginEvent;
import com.fennovel.android.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticlePagerFragment extends Fragment 
	implements PermalinkFragment.OnAlphaChangeListener
{	
	ViewPager pager;
	/**
	 * Starts as a default Permissions object until applyPermissions replaces it; its editPost flag
	 * drives the edit menu item and editPostComments is passed to each new page.
	 */
	Settings.Permissions permissions;
	
	private ActionBar actionBar;
	private boolean customizeActionBar;
	private ColorDrawable backgroundDrawable;
	private MenuItem editItem;
	private boolean scrollToComments;
	// repeats the post list so the pager can wrap around in both directions
	private int pageMultiplier = 10;
	
	/**
	 * Keyed by pager item index rather than post index, so wrapped copies of the same post keep
	 * separate entries.
	 */
	Map<Integer, Integer> alphaByPosition;
	ArticlePagerAdapter pagerAdapter;

	/**
	 * List mode: position is an index into posts and selects the first page shown; site_id is used
	 * by onCreate only when it is not negative.
	 */
	public static ArticlePagerFragment newInstance(int siteid, ArrayList<RebelBlocObject> posts,
			int position,
			boolean customizeActionBar)
	{
		ArticlePagerFragment fragment = new ArticlePagerFragment();
		Bundle args = new Bundle();
		
		args.putInt("site_id", siteid);
		args.putParcelableArrayList("post_list", posts);
		args.putInt("position", position);
		args.putBoolean("customize_action_bar", customizeActionBar);
		
		fragment.setArguments(args);
		
		return fragment;
	}

	/**
	 * Each id-based overload forwards to the full form below, passing null for an image or title
	 * it does not take and false for scroll_to_comments.
	 */
	public static ArticlePagerFragment newInstance(int siteid, long postid)
	{
		return newInstance(siteid, postid, null, null, false);
	}

	public static ArticlePagerFragment newInstance(int siteid,
			long postid, String postImage, String postTitle)
	{
		return newInstance(siteid, postid, postImage, postTitle, false);
	}

	public static ArticlePagerFragment newInstance(int siteid,
			long postid, boolean scrollToComments)
	{
		return newInstance(siteid, postid, null, null, scrollToComments);
	}

	public static ArticlePagerFragment newInstance(int siteid,
			long postid, String postImage, String postTitle, boolean scrollToComments)
	{
		ArticlePagerFragment fragment = new ArticlePagerFragment();
		Bundle args = new Bundle();
		
		args.putInt("site_id", siteid);
		args.putLong("postid", postid);
		args.putBoolean("scroll_to_comments", scrollToComments);
		
		// A null or empty image or title is left out of the arguments, so reading it back later
		// gives null.
		if(!Utils.isEmpty(postImage)) {
			args.putString("post_image", postImage);
		}
		
		if(!Utils.isEmpty(postTitle)) {
			args.putString("post_title", postTitle);
		}
		
		fragment.setArguments(args);
		
		return fragment;
	}

	public static ArticlePagerFragment newInstance(Parcelable rebelbloc)
	{
		ArticlePagerFragment fragment = new ArticlePagerFragment();
		Bundle args = new Bundle();
		
		args.putParcelable("rebelbloc", rebelbloc);
		fragment.setArguments(args);
		
		return fragment;
	}

	public static ArticlePagerFragment newInstance(
			String sitename, String url, long postid)
	{
		ArticlePagerFragment fragment = new ArticlePagerFragment();
		Bundle args = new Bundle();
		
		args.putString("sitename", sitename);
		args.putString("url", url);
		
		// Only a positive post id is stored, so onCreateView reads the default of -1 when none was
		// given.
		if(postid > 0) {
			args.putLong("postid", postid);
		}
		
		fragment.setArguments(args);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		permissions = new Settings.Permissions();
		
		customizeActionBar = getArguments().getBoolean("customize_action_bar", false);
		scrollToComments = getArguments().getBoolean("scroll_to_comments", false);
		actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		
		alphaByPosition = new HashMap<Integer, Integer>();
		
		// Permissions only matter to a logged-in user; a logged-out user keeps the defaults until
		// onEvent sees a login.
		if(RebelUserInfo.isUserLogged())
		{
			int siteId = getArguments().getInt("site_id", -1);
			
			// With no site_id argument, the site is taken from the post at the given position in
			// the list, for example position 2 selects posts[2].getSite_id().
			if(siteId < 0) {
				ArrayList<RebelBlocObject> list = getArguments().getParcelableArrayList("post_list");
				
				if(list != null) {
					siteId = list.get(getArguments().getInt("position", 0)).getSite_id();
				}
			}
			
			if(siteId > 0) {
				loadPermissions(siteId);
			}
		}
		
		// Registered here and unregistered in onDestroy, so login events reach this fragment for
		// its whole life, even while its view is gone.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    inflater.inflate(R.menu.permalink_menu, menu);
	    
	    // Kept in a field so that applyPermissions can update its visibility when permissions
	    // arrive after the menu was built.
	    this.editItem = menu.findItem(R.id.menu_edit);
	    this.editItem.setVisible(permissions.editPost);
	    
	    if(menu.findItem(R.id.topbar_addPost) != null) {
	    	menu.findItem(R.id.topbar_addPost).setVisible(false);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int pos = pager.getCurrentItem();
	    // instantiateItem hands back the fragment the adapter already holds for the current page,
	    // so the action is forwarded to the page that is on screen.
	    PermalinkFragment fragment = (PermalinkFragment) pagerAdapter.instantiateItem(pager, pos);
	    
	    if(fragment != null) {
	    	switch (item.getItemId()) {
	    	// Home is consumed here, while edit is forwarded to the page and then still passed on
	    	// to the superclass.
	    	case android.R.id.home:
	    		fragment.onHomeAction();
	    		return true;
	    	case R.id.menu_edit:
	    		fragment.onEditAction();
	    		break;
	    	}
	    }
	    
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		this.setHasOptionsMenu(true);
		
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_layout);
		
		if(frameLayout != null) {
			RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams)
				frameLayout.getLayoutParams();
			// Swaps the BELOW anchor of the content layout from the toolbar to -1, so the content
			// is no longer placed under the toolbar; onDestroyView puts R.id.toolbar back.
			relParam.addRule(RelativeLayout.BELOW, -1);
			frameLayout.setLayoutParams(relParam);
		}
		
		int color;
		
		if(customizeActionBar) {
			color = Color.parseColor("#0095AE");
        } else {
        	color = getResources().getColor(R.color.color_primary);
        }
		
		backgroundDrawable = new ColorDrawable(color);
		// The action bar starts fully transparent; pages raise the alpha through onAlphaChanged.
		backgroundDrawable.setAlpha(0);
		
		actionBar.setBackgroundDrawable(backgroundDrawable);
		
		if(customizeActionBar) {
			actionBar.setIcon(R.drawable.ic_home_small);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = getActivity().getLayoutInflater();
			View v = inflator.inflate(R.layout.actionbar_centered, null);
			TextView text = (TextView)v;
			text.setText(getString(R.string.community).toUpperCase());
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
					0);
			actionBar.setCustomView(v,params);			
		}
		
		boolean articleNavigation = WhiteLabelHelper.hasArticleNavigation(getActivity());
		ArrayList<RebelBlocObject> posts = getArguments().getParcelableArrayList("post_list");
		
		if(posts != null) {			
			// Without article navigation the list is cut down to the selected post, and the
			// arguments are rewritten to that one-item list with no position, so a later
			// recreation reads position 0 and gets the same post.
			if(!articleNavigation) {
				int position = getArguments().getInt("position", 0);
				RebelBlocObject selectedPost = posts.get(position);
				posts = new ArrayList<RebelBlocObject>();
				posts.add(selectedPost);
				
				getArguments().putParcelableArrayList("post_list", posts);
				getArguments().remove("position");
			}
			
			// Wrapping is switched off for a single page, so the count equals the list size.
			if(posts.size() == 1 || !articleNavigation) {
				pageMultiplier = 1;
			}
			
			pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(), posts);
		}
		else {
			pageMultiplier = 1;
			int siteId = getArguments().getInt("site_id", -1);
			long postId = getArguments().getLong("postid", -1);
			
			String postImage = getArguments().getString("post_image");
			String postTitle = getArguments().getString("post_title");
			
			RebelBlocObject rebelBloc = getArguments().getParcelable("rebelbloc");

			String sitename = getArguments().getString("sitename");
			String url = getArguments().getString("url");

			// Order of precedence for the single-page modes: site and post ids, then a parcelled
			// post, then a site name.
			if(siteId > 0 && postId > 0) {
				pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(),
						siteId, postId, postImage, postTitle);
			}
			else if(rebelBloc != null) {
				pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(), rebelBloc);
			}
			else if(sitename != null) {
				pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(),
						postId, sitename, url);
			}
		}
		
		View root = inflater.inflate(R.layout.article_pager_fragment, container, false);
		
		pager = (ViewPager) root.findViewById(R.id.article_pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ArticlePageChangeListener(this));
		
		// Starts two full copies into the repeated list, so the user can swipe backwards as well:
		// with 5 posts and position 3 the count is 50 and the first item is 13, and 13 % 5 = 3
		// selects the intended post.
		if(articleNavigation && posts != null && posts.size() > 1) {
			pager.setCurrentItem(getArguments().getInt("position", 0) + posts.size() * 2);
			pager.setOffscreenPageLimit(1);
			
			pager.setPageTransformer(false, new ParallaxPageTransformer());
			
		} else {
			pager.setCurrentItem(getArguments().getInt("position", 0));
			pager.setOffscreenPageLimit(0);
		}
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Undoes what onCreateView changed: the content goes back under the toolbar, the action
		// bar gets an opaque primary color, and the custom title and icon are reset.
		FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_layout);
		
		if(frameLayout != null) {
			RelativeLayout.LayoutParams relParam = (RelativeLayout.LayoutParams)
				frameLayout.getLayoutParams();
			relParam.addRule(RelativeLayout.BELOW, R.id.toolbar);
			frameLayout.setLayoutParams(relParam);
		}
		
		int color = getResources().getColor(R.color.color_primary);
		actionBar.setBackgroundDrawable(new ColorDrawable(color));
		
		if(customizeActionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setIcon(R.drawable.ab_icon);
		}
	}
		
	/**
	 * Each constructor matches one argument mode; the fields that mode does not use keep -1 or
	 * null, and getItem checks them in that order to decide what a page shows.
	 */
	public class ArticlePagerAdapter extends 
		FragmentStatePagerAdapter
	{
		private ArrayList<RebelBlocObject> posts;
		private int siteId = -1;
		private long postId = -1;
		
		private String postImage;
		private String postTitle;
		
		private RebelBlocObject singlePost;
		
		private String siteName;
		private String siteUrl;

		public ArticlePagerAdapter(FragmentManager fm,
				int siteId, long postId, String postImage, String postTitle) {
			super(fm);
			
			this.siteId = siteId;
			this.postId = postId;
			
			this.postImage = postImage;
			this.postTitle = postTitle;
		}
		
		public ArticlePagerAdapter(FragmentManager fm,
				long postId, String sitename, String url) {
			super(fm);
			
			this.postId = postId;
			this.siteName = sitename;
			this.siteUrl = url;
		}
		
		public ArticlePagerAdapter(FragmentManager fm,
				RebelBlocObject rebelBloc) {
			super(fm);
			
			this.singlePost = rebelBloc;
		}
		
		public ArticlePagerAdapter(FragmentManager fm,
				ArrayList<RebelBlocObject> posts) {
			super(fm);
			
			this.posts = posts;
		}
		
		@Override
		public Fragment getItem(int position) {
			PermalinkFragment fragment = new PermalinkFragment();
			Bundle arguments = new Bundle();
			
			if(posts != null && posts.size() > 0) {
				// Maps a wrapped pager index back to a post, for example item 13 of 5 posts
				// becomes post 3.
				position %= posts.size();
				
				arguments.putParcelable("rebelbloc", posts.get(position));
				arguments.putParcelableArrayList("post_list", posts);
				arguments.putInt("position", position);
			}
			else {
				if(siteId > 0 && postId > 0) {
					arguments.putInt("site_id", siteId);
					arguments.putLong("postid", postId);
					
					arguments.putString("post_image", postImage);
					arguments.putString("post_title", postTitle);
				}
				else if(singlePost != null) {
					arguments.putParcelable("rebelbloc", singlePost);
				}
				else if(siteName != null) {
					arguments.putString("sitename", siteName);
					arguments.putString("url", siteUrl);
					
					if(postId > 0) {
						arguments.putLong("postid", postId);
					}
				}
			}
			
			// These flags are copied to every page, so a page created after applyPermissions gets
			// the current editPostComments value.
			arguments.putBoolean("customize_action_bar", customizeActionBar);
			arguments.putBoolean("can_edit_comments", permissions.editPostComments);
			arguments.putBoolean("scroll_to_comments", scrollToComments);
			
			fragment.setArguments(arguments);
			// Every page reports scroll-driven transparency back to this fragment, which fades the
			// shared action bar.
			fragment.setOnAlphaChangeListener(ArticlePagerFragment.this);
			
			return fragment;
		}

		@Override
		public int getCount() {
			// List mode repeats the posts pageMultiplier times; every other mode has exactly one
			// page.
			return posts != null ?
					posts.size() * pageMultiplier :
					1;
		}
		
		/**
		 * Only valid in list mode, because it reads posts without a null check; the index wraps in
		 * the same way as in getItem.
		 */
		public String getItemUrl(int position) {
			position %= posts.size();

			return posts.get(position).getPost_url();
		}

	}
	
	final class ParallaxPageTransformer implements ViewPager.PageTransformer
	{
		int imageId = R.id.mainImage;
		
		public ParallaxPageTransformer() {
		}
		
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void transformPage(View view, float position) {
            // ViewPager passes 0 for the centred page and -1 or 1 for a page one width to the left
            // or right. Shifting the image against that lets it trail the page: with width 1000
            // and position 0.5 the image moves by -200 px while the page sits 500 px to the right.
            int pageWidth = view.getWidth();
 
            float multiplier = 0.4f;
            float xPosition;
            
            xPosition = - pageWidth * multiplier * position;
            
            View imageView = view.findViewById(imageId);
            
            // Pages without a main image are left as they are.
            if(imageView == null) {
            	return;
            }
            
            imageView.setTranslationX(xPosition);
        }
    }

	@Override
	public void onAlphaChanged(int transparency) {
		// The drawable is updated and set on the action bar again only when the alpha actually
		// changes.
		if(transparency != this.backgroundDrawable.getAlpha()) {
			this.backgroundDrawable.setAlpha(transparency);
			this.actionBar.setBackgroundDrawable(this.backgroundDrawable);
		}
		
		int position = pager.getCurrentItem();
		alphaByPosition.put(position, transparency);
	}
	
	/**
	 * Cached permissions are applied at once; otherwise a settings refresh is started, with a
	 * callback that holds this fragment and the site id.
	 */
	private void loadPermissions(int siteId) {
		Settings.Permissions permissions = RebelUserInfo.getCachedPermissions(
				getActivity(), siteId);
		
		if(permissions != null) {
			applyPermissions(permissions);
			
		} else {
			RebelUserInfo.refreshSettings(getActivity(),
					new ArticlePermissionsCallback(this, siteId));
		}
	}

	void applyPermissions(Settings.Permissions permissions)
	{
		// A null result is ignored. The menu item and the pager may not exist yet, so each is
		// updated only when present; only the page currently shown gets the new permissions pushed
		// into it.
		if(permissions != null) {
			this.permissions = permissions;
			
			if(editItem != null) {
				editItem.setVisible(this.permissions.editPost);
			}
			
			if(pager != null) {
				int pagerPosition = pager.getCurrentItem();
				PermalinkFragment fragment = (PermalinkFragment)
						pagerAdapter.instantiateItem(pager, pagerPosition);
				
				if(fragment != null) {
					fragment.updatePermissions(this.permissions);
				}
			}
		}
	}
	
	/**
	 * EventBus calls this onEvent method when a UserLoginEvent is posted. Logouts and events that
	 * arrive while the fragment is not added are ignored.
	 */
	public void onEvent(UserLoginEvent event) {
		if(!isAdded() || !event.login) {
			return;
		}
		
		int siteId = -1;
		ArrayList<RebelBlocObject> posts = getArguments().getParcelableArrayList("post_list");
		
		// Only list mode gives a site here, taken from the first post; the other modes do not
		// reload permissions on login.
		if(posts != null && posts.size() > 0) {			
			RebelBlocObject post = posts.get(0);
			siteId = post.getSite_id();
		}
		
		if(siteId > 0) {
			loadPermissions(siteId);
		}
	}
}
