/*
 * Reads cached push notification settings from disk in the background, then, on the main thread,
 * applies them to the settings fragment.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.util.AsyncTask;

final class LoadNotificationSettingsTask extends AsyncTask {
	final SettingsFragment fragment;

	LoadNotificationSettingsTask(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return (NotificationSettings) ObjectDiskCacher.recoverObject("push_notification_settings", fragment.getActivity());
	}

	@Override
	protected final void onPostExecute(Object o) {
		NotificationSettings settings = (NotificationSettings) o;
		// A null result, meaning nothing was cached, is ignored, and the settingsLoaded check
		// keeps cached values from replacing settings the fragment already applied.
		if (settings != null && !fragment.settingsLoaded) {
			fragment.applyNotificationSettings(settings);
		}
	}
}
