/*
 * Supplies the rows of the widget's list view from an in-memory list of ListItem entries. The list
 * starts as a copy of the items that WidgetProvider.buildUpdate last stored; when it is empty,
 * onDataSetChanged starts a ListItemsLoader that fills it from the disk cache. Each row takes its
 * image from the disk cache written by WidgetFetchService, or else a placeholder that is decoded
 * once and kept. Each row also gets a fill-in intent that opens the post through the list's
 * pending intent template.
 */
package com.fennovel.android.appwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.util.BitmapUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

	Context context = null;
	public static final int HOME_SITE_ID = -1;
	public static final int ITEMS_COUNT = 10;
	public static final String EXTRA_FROM_WIDGET = "appwidgetsource";
	private Bitmap placeholderBitmap;
	private boolean skipNextReload;
	
	ArrayList<ListItem> items;
	public ListProvider(Context context) {
		this.context = context;
		items = new ArrayList<ListItem>();
		// Cloning gives this factory its own list object, so a later buildUpdate that replaces the
		// static reference does not change the list this factory holds.
		if (WidgetProvider.mListItems != null)
			items = (ArrayList<ListItem>)WidgetProvider.mListItems.clone();

	}
	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// Only an empty list triggers a reload. The loader fills items from the disk cache on
		// another thread and then notifies every widget of changed data.
		// The call that follows the loader's own notification does not start another load.
		if (skipNextReload)
		{
			skipNextReload = false;
		}
		else if (items.size() == 0)
		{
			skipNextReload = true;
			new Thread(new ListItemsLoader(this)).start();
		}
			
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
		ListItem store = items.get(position);
		
		item.setTextViewText(R.id.widget_listitem_headline, store.headline);
		item.setTextViewText(R.id.widget_listitem_author, context.getString(R.string.by_author) + " " + store.author);
		// Images are only read from the disk cache, under the URL-encoded URL that
		// WidgetFetchService stores them under. No download happens here.
		// A post without a picture has no URL and takes the placeholder.
		SerializableBitmap objImage = store.imageUrl == null ? null : (SerializableBitmap) ObjectDiskCacher.recoverObject(URLEncoder.encode(store.imageUrl), context);
		if (objImage != null)
		{
			item.setImageViewBitmap(R.id.widget_listitem_picture, objImage.bitmap);
		}
		else
		{
			// The placeholder is decoded only when first needed, and is then reused for all later
			// rows of this factory.
			if (placeholderBitmap == null)
			{
				int width = Math.round(context.getResources().getDimension(R.dimen.widget_list_image_width));
				int height = Math.round(context.getResources().getDimension(R.dimen.widget_list_image_height));

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode reads the image size without allocating pixels, so the
				// sample size can shrink the full decode toward the widget image dimensions.
				// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo, options);

				int sampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = sampleSize;
				options.inDither = true;

				placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo, options);
			}

			item.setImageViewBitmap(R.id.widget_listitem_picture, placeholderBitmap);
		}
		// Only extras are set here; the pending intent template set in WidgetProvider supplies the
		// rest. The post travels under the key rebelbloc, together with the widget source flag.
		Intent fillInIntent = new Intent(context, RebelSite.class);
		fillInIntent.putExtra("rebelbloc", store.sourceObject);
		fillInIntent.putExtra(EXTRA_FROM_WIDGET, true);
		item.setOnClickFillInIntent(R.id.widget_listitem_picture, fillInIntent);
		item.setOnClickFillInIntent(R.id.widget_listitem_headline, fillInIntent);
		item.setOnClickFillInIntent(R.id.widget_listitem_author, fillInIntent);
		
		return item;
	}

	@Override
	public RemoteViews getLoadingView() {
		return new RemoteViews(context.getPackageName(), R.layout.widget_list_item_loading);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

}
