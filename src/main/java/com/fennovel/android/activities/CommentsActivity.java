/*
 * Hosts the comments for one post. onCreate reads the post and site ids, the post URL and two
 * flags from the intent and puts a CommentsPagerFragment into the content layout. Fragment
 * callbacks then swap the same container to an author profile or an article pager. Fragments
 * opened with isPermalink set go on the back stack, so Up returns to the previous one. The menu
 * offers login or logout depending on RebelUserInfo.
 */
package com.fennovel.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.CommentsFragment;
import com.fennovel.android.fragments.CommentsPagerFragment;
import com.fennovel.android.fragments.LogoutDialogFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.ProfilePagerFragment;
import com.fennovel.android.fragments.RebelFragmentAbstract;

import java.util.ArrayList;

public class CommentsActivity extends ActionBarActivity implements CommentsFragment.OnCommentsInteractionListener,
PermalinkFragment.OnShowAuthorPageListener, RebelFragmentAbstract.OnMoveAction, RebelFragmentAbstract.OnShowPostListener {
	
	public static final String ARG_SHOW_PRIVATE = "show_private";
	public static final String ARG_FROM_RIVER = "from_river";
	
	private int siteId;
	private long postId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comments);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		postId = getIntent().getLongExtra("post_id", -1);
		siteId = getIntent().getIntExtra("site_id", -1);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only when both ids are -1, the defaults for absent extras, is this logged as an error
		// and the activity asked to finish; either id alone is enough to go on.
		if (postId == -1 && siteId == -1) {
			Crashlytics.logException(new NullPointerException("No post details for loading comments"));
			finish();
		}

		boolean fromRiver = getIntent().getBooleanExtra(ARG_FROM_RIVER, false);
		String postUrl = getIntent().getStringExtra("post_url");
		boolean showPrivate = getIntent().getBooleanExtra(ARG_SHOW_PRIVATE, false);

		showFragment(
				CommentsPagerFragment.newInstance(postId, siteId, postUrl,
						showPrivate, fromRiver), false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.comments_activity, menu);
		// When the user is logged out, login replaces logout; when logged in, both items keep the
		// visibility set in the menu resource.
		if (!RebelUserInfo.isUserLogged()) {
			menu.findItem(R.id.action_logout).setVisible(false);
			menu.findItem(R.id.action_login).setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up pops one fragment while any are stacked and closes the activity only when none
			// remain.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				finish();
			}
			break;
		case R.id.action_login:
			Intent intent;
			// White-label builds without a welcome screen go straight to sign-up. This activity is
			// finished only outside white-label builds, so in those builds it stays underneath the
			// login screen.
			if (WhiteLabelHelper.isWhiteLabel(this) && !WhiteLabelHelper.hasWelcomeScreen(this)) {
				intent = new Intent(this, Signup.class);
			} else {
				intent = new Intent(this, Login.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(0, 0);
			if (!WhiteLabelHelper.isWhiteLabel(this)) {
				finish();
			}
			break;
		case R.id.action_logout:
			LogoutDialogFragment newFragment = new LogoutDialogFragment();
			newFragment.show(getSupportFragmentManager(), "");
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCommentsLoaded() {
	}

	@Override
	public void onCommentsClicked() {
	}

	@Override
	public void onAuthorClicked(int authorId) {
		showFragment(ProfilePagerFragment.newInstance(authorId), true);		
	}

	@Override
	public void OnMoveActivated(int position, int from_position, int site_id, ArrayList<RebelBlocObject> rebelBlocs) {
	}

	@Override
	public void onShowPost(int site_id, long post_id) {
		showFragmentAnimated(ArticlePagerFragment.newInstance(site_id, post_id), true, R.anim.long_fade_in, R.anim.long_fade_out);
	}

	@Override
	public void onShowPost(int site_id, long post_id, String url, String title) {
		showFragmentAnimated(ArticlePagerFragment.newInstance(site_id, post_id, url, title), true, R.anim.long_fade_in, R.anim.long_fade_out);
	}

	@Override
	public void onShowPost(int position, ArrayList<RebelBlocObject> rebelBlocs, boolean isPermalink, boolean showComments) {
		// The site id comes from the first item, so the list must not be empty; isPermalink
		// decides whether Back can return here.
		showFragment(ArticlePagerFragment.newInstance(rebelBlocs.get(0).getSite_id(), rebelBlocs, position, showComments), isPermalink);
	}

	@Override
	public void onShowPostAnimated(int position, ArrayList<RebelBlocObject> rebelBlocs, boolean isPermalink, boolean fromLeft, boolean showComments) {
		// When fromLeft is set, the article slides in from the left and the old one leaves to the
		// right; otherwise the directions are reversed.
		showFragmentAnimated(ArticlePagerFragment.newInstance(rebelBlocs.get(0).getSite_id(), rebelBlocs, position, showComments), isPermalink, fromLeft ? R.anim.slide_in_left : R.anim.slide_in_right, fromLeft ? R.anim.slide_out_right : R.anim.slide_out_left);
	}

	private void showFragment(Fragment fragment, boolean isPermalink) {
		// Same as showFragmentAnimated, using the platform fade-in and fade-out animations.
		showFragmentAnimated(fragment, isPermalink, android.R.anim.fade_in, android.R.anim.fade_out);
	}
	private void showFragmentAnimated(Fragment fragment, boolean isPermalink, int in, int out) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(in, out);				
		transaction.replace(R.id.content_layout, fragment);
	
		// Only fragments flagged isPermalink go on the back stack; any other fragment replaces the
		// current one with no way back.
		if (isPermalink) {
			transaction.addToBackStack("");
		}
	
		// commitAllowingStateLoss lets a callback that arrives after the state is saved still
		// switch fragments instead of throwing, but that change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	public interface OnCommentsActionListener {
		public void onShowPostDetails();		
	}

	@Override
	public void onShowAuthorPage(int authorId) {
		showFragment(ProfilePagerFragment.newInstance(authorId), true);
	}


}
