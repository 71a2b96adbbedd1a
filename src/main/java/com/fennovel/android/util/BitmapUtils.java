package com.fennovel.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, rotating, scaling and blurring of bitmaps.
 */
public class BitmapUtils {

	/**
	 * Result of rotateBitmapFromStream: the bitmap (if kept), the file it was written to (if
	 * saved) and its final size.
	 */
	public static class CustomBitmap {
		public Bitmap bitmap;
		public String filepath;
		public int width;
		public int height;
	}

	/**
	 * Largest power of two that keeps both sides of the decoded image at or above the requested
	 * size, e.g. 4000x3000 for 1000x1000 gives 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Decodes the file subsampled to about the requested size. Returns null if it cannot be
	 * decoded.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Decodes the image in the stream (which is closed), turns it upright by its EXIF orientation
	 * and scales it down to fit maxWidth x maxHeight. path is the stream's file path or uri, used to
	 * read the EXIF data of files. keepBitmap returns the bitmap, otherwise it is recycled;
	 * saveToFile writes it as a JPEG into the external tmp_images folder and returns that path.
	 */
	public static CustomBitmap rotateBitmapFromStream(InputStream is, String path, int maxWidth, int maxHeight,
			boolean keepBitmap, boolean saveToFile) throws IOException {
		byte[] data = readFully(is);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (decoded == null) {
			throw new IOException("Cannot decode image " + path);
		}

		int degrees = getExifRotation(data, path);
		boolean sideways = degrees == 90 || degrees == 270;
		int uprightWidth = sideways ? decoded.getHeight() : decoded.getWidth();
		int uprightHeight = sideways ? decoded.getWidth() : decoded.getHeight();
		float scale = Math.min(1f, Math.min((float) maxWidth / uprightWidth, (float) maxHeight / uprightHeight));
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
		if (result != decoded) {
			decoded.recycle();
		}

		CustomBitmap customBitmap = new CustomBitmap();
		customBitmap.width = result.getWidth();
		customBitmap.height = result.getHeight();
		if (saveToFile) {
			File dir = new File(Environment.getExternalStorageDirectory(), "tmp_images");
			dir.mkdirs();
			File file = File.createTempFile("upload", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			customBitmap.filepath = file.getPath();
		}
		if (keepBitmap) {
			customBitmap.bitmap = result;
		} else {
			result.recycle();
		}
		return customBitmap;
	}

	/**
	 * Clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270. Files are read by
	 * path; other uris from the bytes, which needs API 24. Unknown or unreadable gives 0.
	 */
	private static int getExifRotation(byte[] data, String path) {
		try {
			ExifInterface exif;
			Uri uri = Uri.parse(path);
			if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
				exif = new ExifInterface(uri.getPath());
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				exif = new ExifInterface(new ByteArrayInputStream(data));
			} else {
				return 0;
			}
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (IOException e) {
			Utils.printOrSendException(e);
		}
		return 0;
	}

	private static byte[] readFully(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		try {
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}

	/**
	 * Returns a blurred copy of the source (a box blur run twice each way, radius scaled with the
	 * screen density) and recycles the source, as Picasso transformations require.
	 */
	public static Bitmap blurBitmap(Bitmap source, Context context) {
		int radius = Math.max(1, Math.round(4 * context.getResources().getDisplayMetrics().density));
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[pixels.length];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, buffer, width, height, radius, true);
			boxBlur(buffer, pixels, width, height, radius, false);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		source.recycle();
		return blurred;
	}

	/**
	 * Averages each pixel with its radius neighbours along rows (horizontal) or columns, edges
	 * clamped, writing from src into dst.
	 */
	private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int first = horizontal ? line * width : line;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = src[first + Math.min(length - 1, Math.max(0, i)) * step];
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[first + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int out = src[first + Math.max(0, i - radius) * step];
				int in = src[first + Math.min(length - 1, i + radius + 1) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}
}
