/*
 * Image span that draws a card over its bitmap: an outlined rounded rectangle, then a bold display
 * name, a gray handle and the HTML body as wrapped plain text. Text positions are fixed pixel
 * offsets stacked down from the line's top, and the card height follows the bitmap's height.
 */
package com.fennovel.android.text.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.style.ImageSpan;

import com.fennovel.android.util.DrawingUtils;

public class TwitterSpan extends ImageSpan {
	
	private Context context;
	private Bitmap bitmap;
	private final Paint borderPaint;
	private final Paint bodyPaint;
	private final Paint namePaint;
	private final Paint handlePaint;
	private final String displayName;
	private final String handle;
	private final String htmlText;
	public String shortcode;

	public TwitterSpan(Context context, Bitmap image, String displayName, String twitterHandle, String htmlText, String twitterCode) {
		super(context, image);
		this.context = context;
		this.bitmap = image;
		this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.displayName = displayName;
		this.handle = twitterHandle;
		this.htmlText = htmlText;
		this.shortcode = twitterCode;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
		
		int width = getSize(paint, text, start, end, paint.getFontMetricsInt());
		int leftMargin = 0;
		// The card runs from 0 to the span width horizontally and from 4 px below top to top plus
		// the bitmap height.
		Rect rect = new Rect(leftMargin, top + 4, width, top + bitmap.getHeight());
		RectF rectF = new RectF(rect);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(context.getResources().getColor(android.R.color.secondary_text_dark));
		canvas.drawRoundRect(rectF, 1, 4 + top, borderPaint);
		
		int textstart = 10;
		// Baselines stack from top: the name at top+36, the handle 34 below it, the body 47 below
		// that; with top=0 these are 36, 70 and 117.
		int line2space = 32 + 4 + top;
		
		//Name
		namePaint.setColor(context.getResources().getColor(android.R.color.secondary_text_light));
		namePaint.setTextSize(32);
		namePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		canvas.drawText(displayName, textstart, line2space, namePaint);
		
		int line3space = 34 + line2space;
		//Handle
		handlePaint.setColor(context.getResources().getColor(android.R.color.darker_gray));
		handlePaint.setTextSize(30);
		canvas.drawText(handle, textstart, line3space, handlePaint);
		
		int line4space = 47 + line3space;
		int textSize = 35;
		
		bodyPaint.setColor(context.getResources().getColor(android.R.color.tertiary_text_dark));
		bodyPaint.setTextSize(textSize);
		
		// Html.fromHtml(...).toString() drops the markup, so only plain text reaches
		// drawMultilineText, along with the body baseline, text size and span width.
		DrawingUtils.drawMultilineText(Html.fromHtml(htmlText).toString(), 2, line4space, bodyPaint, canvas, textSize, width);
		
		
	}

}
