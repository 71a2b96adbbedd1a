/*
 * Rebuilds the widget list from the posts response cached on disk, for a ListProvider whose list
 * is empty. It reads the same key that ResponseCacheWriter writes and keeps at most ITEMS_COUNT
 * posts. It then replaces the provider's items and notifies every widget of this provider, so
 * their list factories are asked for data again.
 */
package com.fennovel.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelBlocObject;

import java.util.ArrayList;
import java.util.List;

final class ListItemsLoader implements Runnable {

	final ListProvider provider;

	ListItemsLoader(ListProvider provider) {
		this.provider = provider;
	}

	public final void run() {
		GetBootstrapResponse response = (GetBootstrapResponse) ObjectDiskCacher.recoverObject(
				"bootstrap_home_response" + Integer.toString(ListProvider.HOME_SITE_ID), provider.context);

		// With nothing cached, the items stay as they were, but the widgets are still notified
		// below.
		if (response != null) {
			List<RebelBlocObject> sourseList = response.getSourceList();
			int size = sourseList.size() < ListProvider.ITEMS_COUNT ? sourseList.size() : ListProvider.ITEMS_COUNT;
			ArrayList<ListItem> items = new ArrayList<ListItem>(size);
			for (int i = 0; i < size; i++) {
				RebelBlocObject object = sourseList.get(i);
				String title = object.getOriginalUserSubsite() != null ? object.getOriginalUserSubsite().getTitle() : "";
				items.add(new ListItem(object.getHeadline(), title, object.getImage300x(), object));
			}
			// A new list is assigned instead of filling the old one in place.
			provider.items = items;
		}
		
		final AppWidgetManager mgr = AppWidgetManager.getInstance(provider.context);
		final ComponentName cn = new ComponentName(provider.context, WidgetProvider.class);
		final int[] appWidgetIds = mgr.getAppWidgetIds(cn);
		
		for (int appWidgetId : appWidgetIds) {
			mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
		}
	}
}
