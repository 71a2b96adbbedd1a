/*
 * Turns the posts response for one widget into ListItem entries kept on WidgetFetchService, and
 * then into a refreshed widget layout. The response goes to the disk cache on a separate thread,
 * where ListItemsLoader can later read it back. Meanwhile this thread builds the items and waits
 * for each image download in turn, so the images are cached before the layout is built.
 */
package com.fennovel.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.GetBootstrapResponse;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the posts response for one widget id: caches the response, builds up to ITEMS_COUNT
 * items, downloads their images, then updates the widgets and stops the service. A failed request
 * only stops the service.
 */
final class BootstrapCallback implements Callback {

	final WidgetFetchService service;
	final int widgetId;
	final AppWidgetManager appWidgetManager;

	BootstrapCallback(WidgetFetchService service, int widgetId, AppWidgetManager appWidgetManager) {
		this.service = service;
		this.widgetId = widgetId;
		this.appWidgetManager = appWidgetManager;
	}

	public final void success(Object data, Response response) {
		GetBootstrapResponse bootstrapResponse = (GetBootstrapResponse) data;
		
		
		new Thread(new ResponseCacheWriter(this, bootstrapResponse)).start();
		
		List<RebelBlocObject> sourseList = bootstrapResponse.getSourceList();
		// Caps the count at ITEMS_COUNT: 25 posts give 10 items, 4 posts give 4, and an empty
		// source list gives an empty items list.
		int size = sourseList.size() < ListProvider.ITEMS_COUNT ? sourseList.size() : ListProvider.ITEMS_COUNT;
		
		service.items = new ArrayList<ListItem>(size);
		
		for (int i = 0; i < size; i++) {
			RebelBlocObject object = sourseList.get(i);
			String imageUrl = object.getImage300x();
			// A post without an original user subsite gets an empty author string instead of null.
			String title = object.getOriginalUserSubsite() != null ? object.getOriginalUserSubsite().getTitle() : "";
			service.items.add(new ListItem(object.getHeadline(), title, imageUrl, object));
		}
		for (ListItem item: service.items) {
			String imageUrl = item.imageUrl;
			if (!Utils.isEmpty(imageUrl)) {
				try {
					// get() blocks until this download finishes, so images load one at a time in
					// list order. An interrupted or failed download is only logged and the loop
					// goes on, and ListProvider shows its placeholder for that item.
					service.new ImageDownloadTask(service).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {imageUrl}).get();
				} catch (InterruptedException e) {
					Crashlytics.log(e.getMessage());
				} catch (ExecutionException e) {
					Crashlytics.log(e.getMessage());
				}
			}
		}
		if (service.items != null) {
			RemoteViews updateViews = WidgetProvider.buildUpdate(service, widgetId, service.items);
			if (updateViews != null) {
				final ComponentName cn = new ComponentName(service, WidgetProvider.class);
				// The data-changed notice makes the list factory reload its rows. updateAppWidget
				// with the component name then pushes the new layout to every widget of this
				// provider, not only to widgetId.
				appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.widget_listview);
				appWidgetManager.updateAppWidget(cn, updateViews);
			}
		}
		service.stopSelf();
	}

	public final void failure(RetrofitError error) {
		service.stopSelf();
	}
}
