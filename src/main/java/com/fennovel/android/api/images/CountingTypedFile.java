/*
 * Sends a file as a Retrofit request body and reports progress along the way. It copies the file
 * to the output in chunks of up to 4096 bytes and gives the listener the running byte total.
 */
package com.fennovel.android.api.images;

import com.fennovel.android.util.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class CountingTypedFile extends TypedFile {
	private final ProgressListener listener;

	public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
		super(mimeType, file);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		// The file is opened directly so each chunk can be counted. The finally block closes it
		// even if a write throws.
		FileInputStream in = new FileInputStream(super.file());
		long total = 0;

		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				total += read;
				// The total is reported before each chunk is written. For example, a 10000-byte
				// file reports 4096, 8192 and then 10000.
				this.listener.transferred(total);
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}
}
