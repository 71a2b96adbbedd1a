/*
 * Validates the stored session in the background through RebelUserInfo.checkSession and, when it
 * reports false, logs the user out with a SessionLogoutListener that sends the given activity to
 * the login screen.
 */
package com.fennovel.android.async;

import android.app.Activity;

import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;

public class CheckSessionAsync extends AsyncTask<Void,Void,Boolean> {
	Activity activity;
	public CheckSessionAsync(Activity activity){
		this.activity=activity;
	}
	@Override
	protected Boolean doInBackground(Void... arg0) {
		return RebelUserInfo.checkSession();
	}
	@Override
	protected void onPostExecute(Boolean userLogged) {
		super.onPostExecute(userLogged);
		// IF SESSION ID VALIDATION FAILES
		if(!userLogged){
			RebelUserInfo.logoutUser(activity, new SessionLogoutListener(this));
		}

	}}
