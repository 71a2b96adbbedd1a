/*
 * Shows the comments of one post in a ViewPager, with a public page and, when allowed, a second
 * private page. onCreate reads the post id, site id, URL and from-river flag from the arguments
 * and applies the site's cached permissions, or starts a settings refresh when none are cached.
 * The editPost and editPostComments fields are shared with the pager adapter, which reads them for
 * its page count and for each page's arguments. applyPermissions can update them after the pager
 * exists and pushes editPost into pages already made. The options menu offers "show post" only
 * when the screen was opened from the river.
 */
package com.fennovel.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.events.ShowPostEvent;

import de.greenrobot.event.EventBus;
import java.util.List;

public class CommentsPagerFragment extends Fragment {

	/**
	 * Argument keys; the other keys are plain strings shared with newInstance and CommentsFragment
	 * arguments.
	 */
	public static final String ARG_FROM_RIVER = "from_river";
	public static final String ARG_SHOW_PRIVATE = "show_private";
	@InjectView(R.id.comments_pager)
	ViewPager mViewPager;
    /**
     * -1 when the arguments carry no site id.
     */
    int siteId;

	private long postId;
	private String postUrl;
	private boolean fromRiver;
	private boolean editPost;
	/**
	 * Drives the page count: false gives one page, true gives two.
	 */
	private boolean editPostComments;

	CommentsPagerAdapter pagerAdapter;

	public class CommentsPagerAdapter extends FragmentPagerAdapter {
		public CommentsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Re-read on notifyDataSetChanged, so a permission change can add or drop the private
			// page.
			return editPostComments ? 2 : 1;
		}

		@Override
		public Fragment getItem(int position) {
			// first page: public comments, second page: private comments
			int type = position == 0 ? 0 : 1;
			// FragmentPagerAdapter only calls getItem when no fragment exists yet for the
			// position, so pages already made keep their old arguments.
			CommentsFragment fragment = new CommentsFragment();
			Bundle args = new Bundle();
			args.putInt("type", type);
			args.putLong("post_id", postId);
			args.putInt("site_id", siteId);
			args.putString("post_url", postUrl);
			args.putBoolean("edit_post", editPost);
			fragment.setArguments(args);
			return fragment;
		}
	}

	public static CommentsPagerFragment newInstance(long postId, int siteId, String postUrl, boolean showPrivateComments, boolean fromRiver) {
		Bundle arguments = new Bundle();
		arguments.putLong("post_id", postId);
		arguments.putInt("site_id", siteId);
		arguments.putString("post_url", postUrl);
		arguments.putBoolean(ARG_SHOW_PRIVATE, showPrivateComments);
		arguments.putBoolean(ARG_FROM_RIVER, fromRiver);

		CommentsPagerFragment fragment = new CommentsPagerFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing ids fall back to -1.
		postId = getArguments().getLong("post_id", -1L);
        siteId = getArguments().getInt("site_id", -1);
		postUrl = getArguments().getString("post_url");
		fromRiver = getArguments().getBoolean(ARG_FROM_RIVER, false);

		// On a cache hit the permission fields are set now; the adapter does not exist yet, so
		// applyPermissions only stores them.
		Settings.Permissions permissions = RebelUserInfo.getCachedPermissions(getActivity(), siteId);
		if (permissions != null) {
			applyPermissions(permissions);
		}
		else {
			// Until the refresh finishes, editPost and editPostComments keep their defaults of
			// false.
			RebelUserInfo.refreshSettings(getActivity(), new PermissionsCallback2(this));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		actionBar.setIcon(null);
		actionBar.setTitle(getString(R.string.title_activity_comments));
		actionBar.setDisplayShowTitleEnabled(true);

		View root = inflater.inflate(R.layout.fragment_comments_pager, null);
		ButterKnife.inject(this, root);

		// Example: show_private true forces two pages and opens on index 1, the private page,
		// whatever the permissions said.
		int selectedTab = 0;
		if (getArguments().getBoolean(ARG_SHOW_PRIVATE, false)){
			editPostComments = true;
			selectedTab = 1;
		}

		// Child fragment manager, so the comment pages belong to this fragment.
		pagerAdapter = new CommentsPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new CommentsPageChangeListener(this));
		// A limit of 1 keeps both pages alive when two exist.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setCurrentItem(selectedTab);

		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.comments_pager, menu);
		// Hidden unless the arguments set from_river.
		menu.findItem(R.id.action_show_post).setVisible(fromRiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case R.id.action_show_post: {
                // Posts ShowPostEvent, then finishes the activity with no enter animation and a
                // slide-out-bottom exit.
                EventBus.getDefault().post(new ShowPostEvent(siteId, postId));
			    getActivity().finish();
			    getActivity().overridePendingTransition(0, R.anim.slide_out_bottom);
                break;
		    }
	    }

	    // Every item, including show post, also goes through the superclass handler.
	    return super.onOptionsItemSelected(item);
	}

	final void applyPermissions(Settings.Permissions permissions) {
		if (permissions == null) {
			// A null argument is treated as a default Permissions object.
			permissions = new Settings.Permissions();
		}

		editPost = permissions.editPost;
        editPostComments = permissions.editPostComments;

		// Null before onCreateView; the fields alone are then enough, because the adapter reads
		// them when built.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();

			// Every page made so far gets setAdminPermission here. Pages created later receive
			// editPost through their arguments.
			List<Fragment> pages = getChildFragmentManager().getFragments();
			// getFragments can return null when the child manager holds no fragments.
			if (pages != null) {
				for (Fragment page : pages) {
					if (page instanceof CommentsFragment) {
						((CommentsFragment) page).setAdminPermission(editPost);
					}
				}
			}
		}
	}
}
