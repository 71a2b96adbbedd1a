/*
 * Completes a failed session check: once RebelUserInfo finishes logging out, it shows the relogin
 * message, starts the Login screen with clear-top and new-task flags, and finishes the activity
 * held by the CheckSessionAsync.
 */
package com.fennovel.android.async;

import android.content.Intent;
import android.widget.Toast;

import com.fennovel.android.R;
import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class SessionLogoutListener implements RebelUserInfo.LogoutListener {
	final CheckSessionAsync task;

	SessionLogoutListener(CheckSessionAsync task) {
		this.task=task;
	}

	@Override
	public final void onLogoutCompleted() {
		Intent intent = new Intent(task.activity, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Toast.makeText(task.activity, task.activity.getString(R.string.relogin_needed), Toast.LENGTH_LONG).show();
		task.activity.startActivity(intent);
		task.activity.finish();
	}
}
