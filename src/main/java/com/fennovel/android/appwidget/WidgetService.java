/*
 * Gives the widget's list view a new ListProvider each time the system asks for a view factory.
 */
package com.fennovel.android.appwidget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListProvider(this);
	}
}
