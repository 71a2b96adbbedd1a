/*
 * Lets a Bitmap pass through Java serialization for the disk cache by writing it as raw PNG bytes
 * and decoding them back on read.
 */
package com.fennovel.android.appwidget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableBitmap implements Serializable {
	private static final long serialVersionUID = -1183506705931042222L;
	public Bitmap bitmap;

	SerializableBitmap(Bitmap bm) {
		this.bitmap = bm;
	}

	private void writeObject(ObjectOutputStream out) throws IOException{
	    ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument 0 has no effect on the image.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0 , stream);
	    byte[] byteArray = stream.toByteArray();
	    out.write(byteArray, 0, byteArray.length);
	}
	
	private void readObject(ObjectInputStream in) throws IOException{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    int count;
	    // No length is written, so reading takes every byte up to the end of the stream; this
	    // relies on the bitmap being the last data in that stream.
	    while ((count = in.read()) != -1) {
	        stream.write(count);
	    }
	    byte[] byteArray = stream.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		stream.close();
	}
}
