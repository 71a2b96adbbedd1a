/*
 * Broadcast receiver that, on each broadcast it gets, posts a ConnectionChanged event on the
 * default EventBus carrying whether MyApp currently reports a connection.
 */
package com.fennovel.android.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovel.android.MyApp;

import de.greenrobot.event.EventBus;

public class NetworkChangeReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (!MyApp.isConnected()){
			EventBus.getDefault().post(new ConnectionChanged(false));
		} else {
			EventBus.getDefault().post(new ConnectionChanged(true));
		}

	}
		
}
