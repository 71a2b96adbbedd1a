/*
 * Receives widget update broadcasts, passes the fetch work to WidgetFetchService, and builds the
 * widget layout once items are ready. buildUpdate also keeps the items in the static mListItems,
 * which each new ListProvider copies as its starting list.
 */
package com.fennovel.android.appwidget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetProvider extends AppWidgetProvider {

	public static ArrayList<ListItem> mListItems = null;

	public static PendingIntent getOpenPostTemplate(Context context) {
		Intent templateIntent = new Intent(context, RebelSite.class);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		return PendingIntent.getActivity(context, 0, templateIntent, flags);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// A null id array falls back to every widget of this provider.
		if (appWidgetIds == null) {
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
		}
		WidgetFetchService.requestUpdate(appWidgetIds);
		context.startService(new Intent(context, WidgetFetchService.class));
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	public static RemoteViews buildUpdate(Context context, int widgetId, ArrayList<ListItem> items) {
		// With null items no layout is built and null is returned, which BootstrapCallback treats
		// as nothing to update.
		RemoteViews updateViews = null;
		if (items != null) {
			mListItems = items;
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			updateViews.setViewVisibility(R.id.widget_loading_text, View.GONE);
			Intent adapter = new Intent(context, WidgetService.class);
			adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
			// Before Ice Cream Sandwich, the remote adapter is set through the overload that takes
			// the widget id.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				updateViews.setRemoteAdapter(widgetId, R.id.widget_listview, adapter);
			} else {
				updateViews.setRemoteAdapter(R.id.widget_listview, adapter);
			}
			// The empty-text view takes the list's place while the adapter reports no rows.
			updateViews.setEmptyView(R.id.widget_listview, R.id.widget_empty_text);
			// The template supplies the target activity, and each row adds its post through the
			// fill-in intent from ListProvider.getViewAt.
			updateViews.setPendingIntentTemplate(R.id.widget_listview, getOpenPostTemplate(context));
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			updateViews.setOnClickPendingIntent(R.id.widget_logo, PendingIntent.getActivity(context, 0, new Intent(context, RebelSite.class), flags));
		}
		return updateViews;
	}
}
