/*
 * Clears the saved notification subject list when the notification is dismissed, so
 * GcmIntentService's next push starts a fresh single notification instead of extending the
 * summary.
 */
package com.fennovel.android.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennovel.android.MyApp;

public class NotificationDismissedReceiver extends BroadcastReceiver {

	
	public static final String DISMISSED_ACTION = "com.fennovel.android.NOTIFICATION_DISMISSED"; 

	@Override
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences.Editor editor = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE).edit();
		// Putting null removes the key, so the next getString returns null.
		editor.putString(GcmIntentService.PREF_NOTIFICATION_LIST, null);
		editor.apply();		
	}
	

}
