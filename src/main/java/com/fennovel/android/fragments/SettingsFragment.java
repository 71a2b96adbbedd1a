/*
 * Settings screen for seven push notification toggles and the image search engine choice.
 * onCreateView shows the stored engine name, loads notification settings on a background task once
 * per fragment instance and also asks RebelUserInfo to refresh them. Both results reach the boxes
 * through setCheckedIfUnchanged, so a box the user clicked before loading finished keeps its new
 * state. Each click saves one setting key right away, and onDestroyView stores all seven states
 * together. The nested dialog lists the search engine options.
 */
package com.fennovel.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.R;
import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

	@InjectView(R.id.checkBox_alerts)
	public CheckBox checkBoxAlerts;
	@InjectView(R.id.checkBox_follows)
	public CheckBox checkBoxFollows;
	@InjectView(R.id.checkBox_featuredposts)
	public CheckBox checkBoxFeaturedposts;
	@InjectView(R.id.checkBox_likes)
	public CheckBox checkBoxLikes;
	@InjectView(R.id.checkBox_newposts)
	public CheckBox checkBoxNewposts;
	@InjectView(R.id.checkBox_comments)
	public CheckBox checkBoxComments;
	@InjectView(R.id.checkBox_follows_another_user)
	public CheckBox checkBoxFollowsAnotherUser;
	@InjectView(R.id.search_engine_label)
	public TextView searchEngineLabel;
	/**
	 * Set on the background thread once load returns, whether it succeeded or not; from then on
	 * clicks are no longer recorded and a recreated view skips the reload.
	 */
	boolean settingsLoaded = false;

	public static SettingsFragment newInstance() {
		SettingsFragment fragment = new SettingsFragment();
		return fragment;
	}

	public SettingsFragment() {
	}

	/**
	 * Boxes clicked before settingsLoaded became true; contains matches them by view identity.
	 */
	ArrayList<CheckBox> changedCheckBoxes = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings, container, false);

		ButterKnife.inject(this, v);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Falls back to R.string.giphy when nothing is stored. The dialog stores the chosen
		// search_engine_options label.
		String eng = sp.getString(getString(R.string.image_search_engine), getString(R.string.giphy));
		searchEngineLabel.setText(eng);
		// Runs only while settingsLoaded is false, so at most once per fragment instance unless
		// the view is rebuilt before the task sets it.
		if (!settingsLoaded)
            new AsyncTask<Void, Integer, NotificationSettings>() {

                @Override
                protected NotificationSettings doInBackground(Void... params) {
					final NotificationSettings n = new NotificationSettings();
					boolean success = n.load(getActivity());
					SettingsFragment.this.settingsLoaded = true;
                    // A failed load yields null, and onPostExecute then leaves the boxes as they
                    // are.
                    return success ? n : null;
                }

                @Override
                protected void onPostExecute(NotificationSettings n) {
					if (n != null) {
						applyNotificationSettings(n);
					}
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Refresh the notification settings; the local ones are shown in the meantime.
		RebelUserInfo.refreshNotificationSettings(getActivity(), new RebelUserInfo.RebelUserInfoNotifier() {
			@Override
			public void completed() {
				// Same pairing as onCheckBoxClick: the alerts box follows the trending post
				// setting.
				setCheckedIfUnchanged(checkBoxAlerts, RebelUserInfo.getNotificationEnablePushNotificationTrendingPost());
				setCheckedIfUnchanged(checkBoxComments, RebelUserInfo.getNotificationEnablePushNotificationNewComment());
				setCheckedIfUnchanged(checkBoxLikes, RebelUserInfo.getNotificationEnablePushNotificationLikesOnPost());
				setCheckedIfUnchanged(checkBoxNewposts, RebelUserInfo.getNotificationEnablePushNotificationPostPublished());
				setCheckedIfUnchanged(checkBoxFollows, RebelUserInfo.getNotificationEnablePushNotificationUserFollows());
				setCheckedIfUnchanged(checkBoxFollowsAnotherUser, RebelUserInfo.getNotificationEnablePushNotificationFollowsAnotherUser());
				setCheckedIfUnchanged(checkBoxFeaturedposts, RebelUserInfo.getNotificationEnablePushNotificationFeaturedPost());
			}
		});

		return v;
	}

	// Shows the given settings; once loading is done, the user's earlier clicks no longer need protecting.
	void applyNotificationSettings(NotificationSettings settings) {
		setCheckedIfUnchanged(checkBoxNewposts, settings.push_notification_post_published);
		setCheckedIfUnchanged(checkBoxFollows, settings.push_notification_user_follows);
		setCheckedIfUnchanged(checkBoxFeaturedposts, settings.push_notification_featured_post);
		setCheckedIfUnchanged(checkBoxLikes, settings.push_notification_likes_on_post);
		setCheckedIfUnchanged(checkBoxAlerts, settings.push_notification_trending_post);
		setCheckedIfUnchanged(checkBoxComments, settings.push_notification_new_comment);
		setCheckedIfUnchanged(checkBoxFollowsAnotherUser, settings.push_notification_follows_another_user);
		// Called from onPostExecute after doInBackground set the flag, so this normally clears the
		// list and later refreshes may overwrite any box.
		if (settingsLoaded) {
			changedCheckBoxes.clear();
		}
	}

	// Do not override the checks that the user just clicked while loading was still happening.
	final void setCheckedIfUnchanged(CheckBox cb, boolean checked) {
		// Example: clicking the likes box during loading adds it to the list, so the loaded likes
		// value is skipped and the click stays.
		if (!changedCheckBoxes.contains(cb)) {
			cb.setChecked(checked);
		}
	}

	@OnClick({R.id.checkBox_alerts,
			R.id.checkBox_comments,
			R.id.checkBox_featuredposts,
			R.id.checkBox_follows,
			R.id.checkBox_follows_another_user,
			R.id.checkBox_likes,
			R.id.checkBox_newposts})
	public void onCheckBoxClick(CheckBox v) {
		// A CheckBox toggles before its click listener runs, so this is the state after the click.
		boolean isChecked = v.isChecked();

		String key = null;

		// Recorded only before loading completes; afterwards the list is not added to.
		if (!settingsLoaded)
			changedCheckBoxes.add(v);
		// Maps each box to the settings key it saves; the alerts box is the trending post setting.
		switch (v.getId()) {
			case R.id.checkBox_alerts:
				key = "push_notification_trending_post";
				break;
			case R.id.checkBox_follows:
				key = "push_notification_user_follows";
				break;
			case R.id.checkBox_featuredposts:
				key = "push_notification_featured_post";
				break;
			case R.id.checkBox_likes:
				key = "push_notification_likes_on_post";
				break;
			case R.id.checkBox_newposts:
				key = "push_notification_post_published";
				break;
			case R.id.checkBox_comments:
				key = "push_notification_new_comment";
				break;
			case R.id.checkBox_follows_another_user:
				key = "push_notification_follows_another_user";
				break;
		}
		// key stays null only for a view id outside the seven listed, and then nothing is saved.
		if (null != key) {
			RebelUserInfo.saveNotificationSettings(getActivity(), key, isChecked);
		}
	}

	@OnClick(R.id.search_engine_layout)
	public void showSearchEngineDialog(View view) {
		SearchEngineDialogFragment frag = new SearchEngineDialogFragment();
		frag.settingsFragment = this;
		// The dialog is a platform DialogFragment, so it goes through the activity's platform
		// fragment manager rather than the support one.
		frag.show(getActivity().getFragmentManager(), "SEARCH_ENGINE");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		final FragmentActivity act = getActivity();

        // Takes the state of all seven boxes as the view goes away and stores them in one call,
        // beside the single keys saved on each click.
        final NotificationSettings n = new NotificationSettings();

        n.push_notification_post_published = checkBoxNewposts.isChecked();
        n.push_notification_user_follows = checkBoxFollows.isChecked();
        n.push_notification_featured_post = checkBoxFeaturedposts.isChecked();
        n.push_notification_likes_on_post = checkBoxLikes.isChecked();
        n.push_notification_trending_post = checkBoxAlerts.isChecked();
        n.push_notification_new_comment = checkBoxComments.isChecked();
        n.push_notification_follows_another_user = checkBoxFollowsAnotherUser.isChecked();
        RebelUserInfo.storeNotificationSettings(act, n);

	}

	/**
	 * Static, as the fragment manager requires of a fragment class; its click writes to the label of
	 * the settings fragment that showed it.
	 */
	public static class SearchEngineDialogFragment extends DialogFragment {
		/**
		 * Set by showSearchEngineDialog before the dialog is shown.
		 */
		SettingsFragment settingsFragment;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.image_search_engine)
					.setItems(R.array.search_engine_options, new SearchEngineOptionListener(this));
			return builder.create();
		}
	}
}
