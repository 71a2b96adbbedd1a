/*
 * Runs as a started service that fetches the latest site posts for each widget id queued by
 * requestUpdate. The static queue, lock and running flag are shared by all calls. onStartCommand
 * starts one worker thread when none is running, and that thread drains the queue. For each id it
 * sends one asynchronous posts request with a BootstrapCallback, which builds the items, downloads
 * images through ImageDownloadTask and updates the widgets. Downloaded images are stored in the
 * disk cache under the URL-encoded image URL, where ListProvider looks them up.
 */
package com.fennovel.android.appwidget;

import android.annotation.TargetApi;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelServices;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.BitmapUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetFetchService extends Service implements Runnable {

	/**
	 * Ids may repeat, and each queued entry leads to its own request.
	 */
	private static Queue<Integer> pendingWidgetIds = new LinkedList<Integer>();
	private static Object lock = new Object();
	private static boolean running = false;
	private BootstrapWhitelabelServices.BootstrapWhitelabelService whiteLabelService;
	ArrayList<ListItem> items = null;
	private int imageWidth;
	private int imageHeight;

	public static void requestUpdate(int[] allWidgetIds) {
		synchronized (lock) {
			for (int widgetId : allWidgetIds)
				pendingWidgetIds.add(widgetId);
		}
	}

	/**
	 * Clearing running in the same locked step as the empty check means that an id queued after
	 * this returns false finds running false. The next onStartCommand then starts a new worker.
	 */
	private static boolean hasPendingRequests() {
		synchronized (lock) {
			boolean result = !pendingWidgetIds.isEmpty();
			if (!result)
				running = false;
			return result;
		}
	}

	private static int pollWidgetId() {
		synchronized (lock) {
			Integer result = pendingWidgetIds.peek();
			// An empty queue yields widget id 0; run only calls this after hasPendingRequests has
			// seen an entry, and only the one worker polls.
			return result == null ? 0 : pendingWidgetIds.poll().intValue();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		synchronized (lock) {
			if (!running) {
				running = true;
				new Thread(this).start();
			}
		}

		// START_REDELIVER_INTENT asks the system to restart the service and resend the intent if
		// the service is killed before it stops.
		return START_REDELIVER_INTENT;
	}

	public void onCreate() {
		// The target image size comes from the same dimensions that ListProvider uses for its
		// placeholder.
		imageWidth = Math.round(getResources().getDimension(R.dimen.widget_list_image_width));
		imageHeight = Math.round(getResources().getDimension(R.dimen.widget_list_image_height));
	}

	@Override
	public void run() {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
		while (hasPendingRequests()) {
			int widgetId = pollWidgetId();
			whiteLabelService = BootstrapWhitelabelAdapter.getRestAdapter().create(BootstrapWhitelabelServices.BootstrapWhitelabelService.class);
			retrofit.Callback callback = new BootstrapCallback(this, widgetId, widgetManager);
			int siteId = WhiteLabelHelper.getWhiteLabelSiteId(this);
			String subPage = WhiteLabelHelper.getWhiteLabelHomeSubpage(this);
			if (subPage.isEmpty()) {
				subPage = null;
			}
			// The call returns at once and the callback runs later, so the loop may send every
			// queued request before any response arrives.
			whiteLabelService.getSitePosts(0, ListProvider.ITEMS_COUNT, null, siteId, subPage, callback);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {

		private Context context;
		private OkHttpDownloader downloader;

		ImageDownloadTask(Context context) {
			this.context = context;
			downloader = new OkHttpDownloader(context);
		}

		@Override
		protected final Boolean doInBackground(String... uri) {
			String url = uri[0];
			
			SerializableBitmap objImage = (SerializableBitmap) ObjectDiskCacher.recoverObject(URLEncoder.encode(url), context);
			if (objImage != null) {
				// A cached copy means there is nothing to download. The recovered bitmap only
				// serves as a presence check, so it is recycled and false is returned.
				objImage.bitmap.recycle();
				return false;
			}

			BufferedInputStream bufferedIs = null;
			try {
				Downloader.Response response = downloader.load(Uri.parse(url), 0);
				
				bufferedIs = new BufferedInputStream(response.getInputStream(), 16384);
				
				if (bufferedIs.markSupported()) {
					// The mark lets the stream rewind after the bounds-only decode. If that decode
					// reads past 16384 bytes, reset throws, the error is logged, and no bitmap is
					// stored.
					bufferedIs.mark(16384);
				}
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bufferedIs, null, options);

				int sampleSize = BitmapUtils.calculateInSampleSize(options, imageWidth, imageHeight);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = sampleSize;
				options.inDither = true;
				Bitmap resourceBitmap = null;
				try {
					bufferedIs.reset();
					resourceBitmap = BitmapFactory.decodeStream(bufferedIs, null, options);
				} catch (IOException e) {
					Crashlytics.log(e.getMessage());
				}
				// true means a new image was decoded and handed to the disk cache; every other
				// path returns false.
				if (resourceBitmap != null) {
					SerializableBitmap store = new SerializableBitmap(resourceBitmap);
					ObjectDiskCacher.storeObject(store, URLEncoder.encode(url), context);
					resourceBitmap.recycle();
					return true;
				}
						
			} catch (IOException e) {
				Crashlytics.log(e.getMessage());
				return false;
			} finally {
				if (bufferedIs != null) {
					try {
						bufferedIs.close();
					} catch (IOException e) {
						Crashlytics.log(e.getMessage());
					}
				}
			}
			return false;
		}
	}
}
