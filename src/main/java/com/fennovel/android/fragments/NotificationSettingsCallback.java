/*
 * Receives notification settings from the server: a non-null reply is applied to the settings
 * fragment and then stored with the user's info, while a failure shows a connection-problem alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class NotificationSettingsCallback implements Callback {
	final SettingsFragment fragment;

	NotificationSettingsCallback(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(Object o, Response response) {
		NotificationSettings settings = (NotificationSettings) o;
		// A null body changes nothing, neither the screen nor the stored settings.
		if (settings != null) {
			fragment.applyNotificationSettings(settings);
			RebelUserInfo.storeNotificationSettings(fragment.getActivity(), settings);
		}
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		// The alert needs the activity and a string resource, so nothing is shown once the
		// fragment has left.
		if (!fragment.isAdded()) {
			return;
		}
		Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), RMStyle.ALERT).show();
	}
}
