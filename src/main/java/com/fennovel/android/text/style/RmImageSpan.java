/*
 * Image span that draws its bitmap, then overlays an edit icon on a translucent black square in
 * the bottom-right corner. It also records where the image came from: a local Uri, a remote source
 * string, or an original bitmap kept beside the displayed one, each reached through getters.
 */
package com.fennovel.android.text.style;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.style.ImageSpan;

import com.fennovel.android.R;

public class RmImageSpan extends ImageSpan {
	
	private final Context context;
	
	/**
	 * Stays null with the original-bitmap constructor until setImageSource is called.
	 */
	private Uri imageSource=null;
	
	/**
	 * Starts empty rather than null, so getRemoteSource returns a string unless null is set.
	 */
	public String remoteSource=""; 
	Bitmap originalImage;

	@TargetApi(Build.VERSION_CODES.DONUT)
	public RmImageSpan(Context context, Bitmap originalImage, Bitmap bitmap) {
		super(context, bitmap);
		this.originalImage = originalImage;
		this.context = context;
	}
	
	public RmImageSpan(Context context, Bitmap bitmap, Uri imageSource) {
		super(context, bitmap);
		this.imageSource = imageSource;
		this.context = context;
	}
	
	public Bitmap getOriginalImage() {
		return this.originalImage;
	}

    public void setImageSource(Uri imgSource) {
        this.imageSource = imgSource;
    }
    
    public Uri getImageSource() {
        return this.imageSource;
    }
    
    public String getRemoteSource() {
        return this.remoteSource;
    }
    
    public void setRemoteSource(String src) {
        this.remoteSource = src;
    }

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		
		int width = getSize(paint, text, start, end, paint.getFontMetricsInt());
		
		Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.ab_icon_edit);
		
		// Aligns the icon's right edge with the span's right edge and its bottom with the line
		// bottom; e.g. x=0, width=300 and a 48-wide icon give left=252.
		float left = x + width - overlay.getWidth();
		float topY = bottom - overlay.getHeight();
		
		Paint rectPaint = new Paint();
		rectPaint.setColor(Color.argb(200, 0, 0, 0));

		canvas.drawRect(left, topY, left + overlay.getWidth(), topY + overlay.getHeight(), rectPaint);
		canvas.drawBitmap(overlay, left, topY, paint);
		
		
	}
}
