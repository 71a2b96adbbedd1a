package com.fennovel.android.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Multipart entity that tells its listener how many bytes of the body have been written so far.
 */
public class CountingMultipartEntity extends MultipartEntity {

	/**
	 * The upload progress listener: transferred gets the running byte count.
	 */
	public interface ProgressListener extends com.fennovel.android.util.ProgressListener {
	}

	private final ProgressListener listener;

	public CountingMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * Passes every write through and reports the total after it.
	 */
	static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
