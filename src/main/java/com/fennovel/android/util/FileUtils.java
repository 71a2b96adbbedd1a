package com.fennovel.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns content uris into file paths.
 */
public class FileUtils {

	/**
	 * A file uri gives its path, a content uri the MediaStore DATA column. When the provider has no
	 * such column (e.g. a cloud gallery), the content is copied into the cache directory and that
	 * copy's path is returned. Returns null if the content cannot be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(projection[0]);
				if (column >= 0 && cursor.getString(column) != null) {
					return cursor.getString(column);
				}
			}
		} catch (RuntimeException e) {
			// Providers without a DATA column may throw here; the copy below still works.
			Utils.printOrSendException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File file;
			OutputStream out;
			try {
				file = File.createTempFile("picked", ".jpg", context.getCacheDir());
				out = new FileOutputStream(file);
			} catch (IOException e) {
				in.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[16384];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
				out.close();
			}
			return file.getPath();
		} catch (IOException e) {
			Utils.printOrSendException(e);
			return null;
		}
	}
}
