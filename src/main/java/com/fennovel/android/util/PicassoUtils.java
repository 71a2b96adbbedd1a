/*
 * Provides one lazily built Picasso instance with an OkHttp disk cache and an LRU memory cache,
 * plus circle and blur transformations. with() builds the instance on its first call and keeps it
 * in a static field. clearCache empties the memory cache through the shared LruCache reference.
 * The transformations are non-static inner classes, so they need an enclosing PicassoUtils
 * instance.
 */
package com.fennovel.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.StatFs;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.IOException;

public class PicassoUtils {

	private static Picasso picasso = null;
	private static LruCache lruCache;

	/**
	 * Only the first call's context shapes the instance; later calls return it whatever context
	 * they pass.
	 */
	public static Picasso with(Context context) {
		if (picasso == null) {
			OkHttpClient client = Utils.createOkHttpClient();
			try {
				//Cache Image in disk...
				File http_cache_dir  = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");

				if (!http_cache_dir.exists()) {
					http_cache_dir.mkdirs();
				}

				
				//Override ImageCacheSize
	            long maxDiskCacheSize = getDiskCacheSize(http_cache_dir);
	            Cache cache = new Cache(http_cache_dir, maxDiskCacheSize);
	            // If the cache cannot be set up (e.g. StatFs fails), the client runs without a disk cache.
	            client.setCache(cache);
			}
			catch (RuntimeException ioe) {
			}

			// Override the LRU caching to use only 1/8th of the memory of the app
			final int cacheSize = (((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024) / 8;
			// Example: a memory class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes, an 8 MB
			// cache.
			lruCache = new LruCache(cacheSize);

			picasso = new Picasso.Builder(context).downloader(new OkHttpDownloader(client))
					.memoryCache(lruCache)
					.build();


		}

		return picasso;
	}

	// 1/50th of the filesystem size, clamped between 5 MB and 50 MB
	private static long getDiskCacheSize(File dir) {
        // Starts at the 5 MB floor, which stays if StatFs fails; otherwise it takes 1/50 of the
        // total filesystem size, not the free space. Example: 16 GiB gives about 343 MB, clamped
        // to 50 MB, while 100 MB gives 2 MB, raised to 5 MB.
        long size = 5 * 1024 * 1024;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        return Math.max(Math.min(size, 50 * 1024 * 1024), 5 * 1024 * 1024);
    }
	
	public static void clearCache(){
		// Only the memory cache is emptied; the disk cache and the Picasso instance remain.
		if(lruCache!=null) {
			lruCache.evictAll();
			lruCache.clear();
		}
	}

	public class CircleTransform implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Center-crops to a square on the shorter side: a 200x100 source gives size 100, x 50,
			// y 0.
			int size = Math.min(source.getWidth(), source.getHeight());

			int x = (source.getWidth() - size) / 2;
			int y = (source.getHeight() - size) / 2;

			Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
			// createBitmap can return the source itself when the crop covers all of it, so the
			// source is recycled only when a copy was made.
			if (squaredBitmap != source) {
				source.recycle();
			}


			Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			paint.setAntiAlias(true);

			float r = size / 2f;
			// The clamped shader paints the square only inside the inscribed circle.
			canvas.drawCircle(r, r, r, paint);

			squaredBitmap.recycle();
			return bitmap;
		}

		@Override
		public String key() {
			// Picasso folds key() into its cache keys, so results are cached per transformation
			// string.
			return "circle";
		}
	}

	public class BlurTransform implements Transformation {
		private final Context context;
		public BlurTransform(Context context) {
			this.context = context;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			return BitmapUtils.blurBitmap(source, context);
		}

		@Override
		public String key() {
			return "blur";
		}

	}

}
